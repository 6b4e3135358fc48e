/*
 * Catalogues the fixed images the SDK shows as banners, dialog illustrations and switch graphics,
 * giving each constant both an image file name and a drawable resource id from the SDK's own
 * resources. Each of the ten constants overrides both abstract getters in its own body, so the two
 * values for one image always come from the same constant, and adding a constant forces both to be
 * supplied.
 */
package com.ixvano.android.dpointsdk.constants;

import com.ixvano.android.dpointsdk.R;

/**
 * バナーイメージ
 */
public enum BannerImage {
    /**
     * ログイン前の説明ダイアログ
     */
    BEFORE_LOGIN_DIALOG_IMAGE {
        @Override
        public String getImageFileName() {
            // Returned as a bare file name with no directory part.
            return "firstinfo.png";
        }

        @Override
        public Integer getImageResId() {
            return R.drawable.login_explain;
        }
    },

    /**
     * ポイントエラーバナー
     */
    CARD_BANNER_INVALID {
        @Override
        public String getImageFileName() {
            // The five CARD_BANNER file names follow one pattern: "banner_" plus the BannerType
            // tag in lower case plus ".png", so the tag PointInvalid matches
            // banner_pointinvalid.png.
            return "banner_pointinvalid.png";
        }

        @Override
        public Integer getImageResId() {
            return R.drawable.campaign_banner_point_error;
        }
    },

    /**
     * 登録案内バナー
     */
    CARD_BANNER_REGISTER {
        @Override
        public String getImageFileName() {
            return "banner_register.png";
        }

        @Override
        public Integer getImageResId() {
            return R.drawable.simple_campaign_banner_registration_guide;
        }
    },

    /**
     * Felicaバナー
     */
    CARD_BANNER_FELICA {
        @Override
        public String getImageFileName() {
            return "banner_felica.png";
        }

        @Override
        public Integer getImageResId() {
            return R.drawable.campaign_banner_felica_setting;
        }
    },

    /**
     * カードデザインバナー
     */
    CARD_BANNER_DESIGN {
        @Override
        public String getImageFileName() {
            return "banner_design.png";
        }

        @Override
        public Integer getImageResId() {
            return R.drawable.campaign_banner_card_design_setting;
        }
    },

    /**
     * 優待クーポンバナー
     */
    CARD_BANNER_COUPON {
        @Override
        public String getImageFileName() {
            return "banner_coupon.png";
        }

        @Override
        public Integer getImageResId() {
            return R.drawable.campaign_banner_favorite_coupon;
        }
    },

    /**
     * 初めてのＤカード
     */
    WELCOME_POINT_CARD_IMAGE {
        @Override
        public String getImageFileName() {
            return "welcome.png";
        }

        @Override
        public Integer getImageResId() {
            return R.drawable.illust_first;
        }
    },

    /**
     * 2回目以降の実カード登録
     */
    CARD_SETTING_SECOND_EXPLAIN_IMAGE {
        @Override
        public String getImageFileName() {
            return "constraintreminder.png";
        }

        @Override
        public Integer getImageResId() {
            return R.drawable.second_register_explain;
        }
    },

    /**
     * 一時解除スイッチオフ時のスイッチ画像
     */
    LIMIT_RELEASE_OFF_BUTTON_IMAGE {
        @Override
        public String getImageFileName() {
            return "btn_limit_release.png";
        }

        // The off and inactive switch images are separate constants, and no constant here supplies
        // an on-state switch image.
        @Override
        public Integer getImageResId() {
            return R.drawable.temporary_release_off;
        }
    },

    /**
     * 一時解除スイッチ使用不可時のスイッチ画像
     */
    LIMIT_RELEASE_INACTIVE_BUTTON_IMAGE {
        @Override
        public String getImageFileName() {
            return "btn_limit_release_gray.png";
        }

        @Override
        public Integer getImageResId() {
            return R.drawable.temporary_release_inactive;
        }
    };

    /**
     * Every constant must override this, since the enum supplies no default file name.
     */
    public abstract String getImageFileName();

    /**
     * Returns a boxed Integer rather than int, though every constant here returns a non-null
     * generated drawable id.
     */
    public abstract Integer getImageResId();
}
