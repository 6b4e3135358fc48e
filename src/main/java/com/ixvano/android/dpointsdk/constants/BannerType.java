/*
 * Identifies the kind of banner by a small integer code: codes 1 to 5 are SDK-internal banners and
 * code 0 is an ordinary banner. fromCode turns a stored or received code back into a constant, and
 * getTag gives the short label for each internal kind.
 */
package com.ixvano.android.dpointsdk.constants;

/**
 * バナー種類
 */
public enum BannerType {
    /**
     * 通常バナー
     */
    BANNER_TYPE_NORMAL(0),

    /**
     * ポイントエラーバナー（内部利用）
     */
    INTERNAL_BANNER_TYPE_POINT_ERROR(1),

    /**
     * 登録案内バナー（内部利用）
     */
    INTERNAL_BANNER_TYPE_REGISTRATION_GUIDE(2),

    /**
     * カードデザインバナー（内部利用）
     */
    INTERNAL_BANNER_TYPE_CARD_DESIGN_SETTING(3),

    /**
     * Felicaバナー（内部利用）
     */
    INTERNAL_BANNER_TYPE_FELICA_SETTING(4),

    /**
     * 優待クーポンバナー（内部利用）
     */
    INTERNAL_BANNER_TYPE_FAVORITE_COUPON(5);

    /**
     * 種別コード
     */
    private final int mCode;

    /**
     * コンストラクタ
     * @param code コード
     */
    BannerType(final int code) {
        mCode = code;
    }

    /**
     * コードからバナー種別を取得
     * @param code コード
     * @return バナー種別
     */
    public static BannerType fromCode(final int code) {
        // Scans values() in order and falls back to BANNER_TYPE_NORMAL, so the result is never
        // null: fromCode(4) gives the Felica banner, while fromCode(-1) or fromCode(9) gives the
        // normal one.
        BannerType result = null;
        for (BannerType e : values()) {
            if (e.getCode() == code) {
                result = e;
                break;
            }
        }

        if (result == null) {
            result = BANNER_TYPE_NORMAL;
        }

        return result;
    }

    /**
     * タグ取得
     *
     * @return タグ名
     */
    public String getTag() {
        // Only BANNER_TYPE_NORMAL reaches the default branch, so it alone yields null.
        switch (this) {
            case INTERNAL_BANNER_TYPE_POINT_ERROR:
                return "PointInvalid";
            case INTERNAL_BANNER_TYPE_REGISTRATION_GUIDE:
                return "Register";
            case INTERNAL_BANNER_TYPE_CARD_DESIGN_SETTING:
                return "Design";
            case INTERNAL_BANNER_TYPE_FELICA_SETTING:
                return "Felica";
            case INTERNAL_BANNER_TYPE_FAVORITE_COUPON:
                return "Coupon";
            default:
                return null;
        }
    }

    /**
     * 種別コードを取得
     * @return 種別コード
     */
    public int getCode() {
        return mCode;
    }
}
