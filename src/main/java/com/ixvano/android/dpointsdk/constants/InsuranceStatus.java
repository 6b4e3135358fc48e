/*
 * Maps the integer insurance enrolment codes 5, 0, -1, -2 and -3 to constants.
 */
package com.ixvano.android.dpointsdk.constants;

/**
 * 保険加入状況
 */
public enum InsuranceStatus {

    /**
     * CF未加入
     */
    CF_UNINSURED(5),

    /**
     * 未加入
     */
    UNINSURED(0),

    /**
     * 未ログイン
     */
    NON_LOGIN(-1),

    /**
     * 非公表
     */
    SECRET(-2),

    /**
     * 対象外
     */
    EXCLUDED(-3);

    private final int value;

    InsuranceStatus(int value) {
        this.value = value;
    }

    /**
     * Private, so code outside the enum cannot read a constant's number back.
     */
    private int getValue() {
        return this.value;
    }

    /**
     * Returns null rather than a default for any unlisted code, for example fromValue(1).
     */
    public static InsuranceStatus fromValue(final int value) {
        InsuranceStatus result = null;
        for (InsuranceStatus s : values()) {
            if (s.getValue() == value) {
                result = s;
                break;
            }
        }
        return result;
    }
}
