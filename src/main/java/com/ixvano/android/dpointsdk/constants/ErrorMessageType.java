package com.ixvano.android.dpointsdk.constants;

/**
 * エラー発生時のメッセージ種別。
 */
public enum ErrorMessageType {
    /**
     * 通常のエラーです。
     */
    NORMAL_ERROR_MESSAGE_TYPE(0x00),
    /**
     * カード登録後のエラーです。
     */
    AFTER_CARD_REGISTER_ERROR_MESSAGE_TYPE(0x01),
    /**
     * クラブログインのエラーです。
     */
    CLUB_LOGIN_ERROR_TYPE(0x02),
    /**
     * ポイント上限解除のエラーです。
     */
    RELEASE_LIMIT_POINT(0x03);

    /**
     * 種別の値。
     */
    private final int value;

    /**
     * {@link ErrorMessageType}コンストラクタ。
     *
     * @param value 種別の値。
     */
    ErrorMessageType(final int value) {
        this.value = value;
    }

    /**
     * 対応する列挙子を取り出します。
     *
     * <p>見つからない場合は、デフォルト値が{@link #NORMAL_ERROR_MESSAGE_TYPE}です。
     *
     * @param value 種別の値
     * @return 対応する{@link ErrorMessageType}オブジェクト
     * @see #NORMAL_ERROR_MESSAGE_TYPE
     */
    public static ErrorMessageType fromValue(final int value) {
        // Values are unique, so the first match is the only one; e.g. 0x03 gives
        // RELEASE_LIMIT_POINT.
        for (ErrorMessageType status : values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return getDefault();
    }

    /**
     * デフォルトの値を取り出します。
     *
     * @return デフォルトの値
     */
    public static ErrorMessageType getDefault() {
        // This recurses into fromValue; it ends only because 0x00 exists. Removing that constant
        // would loop forever.
        return fromValue(0x00);
    }

    /**
     * この種別を表す値を取り出します。
     *
     * @return この種別を表す値
     */
    public int getValue() {
        return value;
    }
}
