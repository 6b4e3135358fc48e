/*
 * Selects which explanation screen variant to show, keyed by an integer value from 0 to 3.
 */
package com.ixvano.android.dpointsdk.constants;

/**
 * 説明画面タイプ
 */
public enum ExplainType {
    /**
     * 通常
     */
    NORMAL_EXPLAIN(0),

    /**
     * 未会員
     */
    NO_MEMBER_EXPLAIN(1),

    /**
     * ビジネスプレミアム会員
     */
    BUSINESS_PREMIUM_MEMBER_EXPLAIN(2),

    /**
     * 説明画面非表示
     */
    NO_EXPLAIN_DIALOG(3);


    private final int value;

    ExplainType(final int value) {
        this.value = value;
    }

    /**
     * Unmatched values fall back to getDefault, so fromValue(7) gives NORMAL_EXPLAIN and the
     * result is never null.
     */
    public static ExplainType fromValue(int value) {
        ExplainType result = getDefault();
        for (ExplainType e : values()) {
            if (e.getValue() == value) {
                result = e;
                break;
            }
        }
        return result;
    }

    public static ExplainType getDefault() {
        return NORMAL_EXPLAIN;
    }

    public int getValue() {
        return value;
    }
}
