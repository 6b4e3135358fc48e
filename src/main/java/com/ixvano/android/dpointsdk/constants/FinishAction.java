/*
 * Maps an int to the action taken on finish: FINISH_SDK for 0 and BACK_TO_CARD for 1, with any
 * other value falling back to FINISH_SDK.
 */
package com.ixvano.android.dpointsdk.constants;

/**
 * 終了時の動作。
 */
public enum FinishAction {
    FINISH_SDK(0),
    BACK_TO_CARD(1);

    private final int value;

    FinishAction(final int value) {
        this.value = value;
    }

    public static FinishAction fromValue(final int value) {
        for (FinishAction action : values()) {
            if (action.getValue() == value) {
                return action;
            }
        }
        return getDefault();
    }

    /**
     * Resolves through fromValue, which calls back here when nothing matches, so FINISH_SDK must
     * keep the value 0 or the two methods would call each other endlessly.
     */
    public static FinishAction getDefault() {
        return fromValue(0);
    }

    public int getValue() {
        return value;
    }
}
