package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import com.google.gson.annotations.SerializedName;

/**
 * A dialog text of the store wording: the message and its button labels.
 */
public class StoreWordingCommon {
    @SerializedName("text")
    private String text;
    @SerializedName("positive")
    private String positive;
    @SerializedName("negative")
    private String negative;
    @SerializedName("neutral")
    private String neutral;

    /**
     * The parts of a dialog text; the ordinal is part of the stored key.
     */
    public enum StoreWordingCommonType {
        /**
         * Reordering or inserting constants changes the ordinal, and so the key of every value
         * already stored.
         */
        TEXT,
        POSITIVE,
        NEGATIVE,
        NEUTRAL;

        /**
         * The part of the wording of this type, or null when there is no wording.
         */
        public String parseValue(StoreWordingCommon wording) {
            // A null wording gives null for every type, so callers need no null check of their
            // own.
            if (wording == null) {
                return null;
            }
            switch (this) {
                case TEXT:
                    return wording.text;
                case POSITIVE:
                    return wording.positive;
                case NEGATIVE:
                    return wording.negative;
                // Only NEUTRAL is left here, so the default case returns the neutral label.
                default:
                    return wording.neutral;
            }
        }
    }
}
