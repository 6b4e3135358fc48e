/*
 * Names the outcome of refreshing the user's registration information as an integer code from 0 to
 * 6.
 */
package com.ixvano.android.dpointsdk.constants;

/**
 * 入会情報更新結果
 */
public enum UpdateResult {
    /**
     * 更新成功
     */
    UPDATE_SUCCESS(0),

    /**
     * 認証失敗
     */
    FAILED_AT_AUTH(1),

    /**
     * 未会員に変更
     */
    CHANGED_TO_NO_MEMBER(2),

    /**
     * ビジネス会員に変更
     */
    CHANGED_TO_BUSINESS(3),

    /**
     * クラブカード番号変更
     */
    CLUB_NUMBER_CHANGED(4),

    /**
     * 実カード番号変更
     */
    CARD_NUMBER_CHANGED(5),

    /**
     * 入会済みに変更
     */
    CHANGED_TO_REGISTERED(6);

    private final int value;

    UpdateResult(final int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to UPDATE_SUCCESS, so fromValue(7) or fromValue(-1) is read as a
     * successful update, and this method cannot tell an unknown code from 0.
     */
    public static UpdateResult fromValue(int value) {
        UpdateResult result = getDefault();
        for (UpdateResult r : values()) {
            if (r.getValue() == value) {
                result = r;
                break;
            }
        }
        return result;
    }

    public static UpdateResult getDefault() {
        return UPDATE_SUCCESS;
    }

    public int getValue() {
        return value;
    }
}
