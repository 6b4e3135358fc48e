/*
 * Chooses between a normal login and a forced other-ID login, stored as the integer 0 or 1.
 */
package com.ixvano.android.dpointsdk.constants;

/**
 * ID連携種別
 */
public enum LoginIdMode {
    /**
     * 通常ログイン
     */
    NORMAL(0),

    /**
     * 強制別ID
     */
    FORCE_OTHER_ID(1);

    private final int value;

    LoginIdMode(final int value) {
        this.value = value;
    }

    /**
     * Any value other than 1 yields NORMAL through getDefault, so fromValue(2) and fromValue(-1)
     * both give NORMAL.
     */
    public static LoginIdMode fromValue(int value) {
        LoginIdMode result = getDefault();
        for (LoginIdMode m : values()) {
            if (m.getValue() == value) {
                result = m;
                break;
            }
        }
        return result;
    }

    public static LoginIdMode getDefault() {
        return NORMAL;
    }

    public int getValue() {
        return value;
    }
}
