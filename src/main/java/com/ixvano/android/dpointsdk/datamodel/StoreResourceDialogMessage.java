package com.ixvano.android.dpointsdk.datamodel;

/**
 * Text and button labels of a dialog, from the store wording or the bundled strings.
 */
public class StoreResourceDialogMessage {
    /**
     * All four values are fixed at construction and never checked, so a null label stays null for
     * whoever builds the dialog from it.
     */
    private final String text;
    private final String positive;
    private final String negative;
    private final String neutral;

    public StoreResourceDialogMessage(String text, String positive, String negative, String neutral) {
        this.text = text;
        this.positive = positive;
        this.negative = negative;
        this.neutral = neutral;
    }

    public String getText() {
        return text;
    }

    public String getPositive() {
        return positive;
    }

    public String getNegative() {
        return negative;
    }

    public String getNeutral() {
        return neutral;
    }
}
