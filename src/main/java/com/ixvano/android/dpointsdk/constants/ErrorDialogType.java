/*
 * Describes each dialog the SDK can raise, error or confirmation, as a bundled message string, up
 * to three button label strings, and a selector that picks the server-supplied wording for the
 * same dialog out of a parsed store wording model. Each constant must supply the message and the
 * wording selector, while the three button getters default to 0 and a constant overrides only the
 * slots it uses. The slots keep a fixed shape: every constant that sets a second button also sets
 * the first and third, and only WEB_VIEW_ERROR leaves all three at 0.
 */
package com.ixvano.android.dpointsdk.constants;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.StoreWordingJsonModel;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording.StoreWordingCommon;

/**
 * エラーダイアログの種別
 */
public enum ErrorDialogType {
    /**
     * Ｄポイント共通エラー
     */
    DPOINT_WEB_API_COMMON_ERROR {
        // Only a third button, labelled finish; unlike the timeout and network errors below, this
        // constant offers no retry button.
        @Override
        public int getMessageResId() {
            return R.string.error_message_point_info_api;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_finish;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            // Walks from the model to the wording info to the dialog info with no null checks, so
            // the model and both intermediate objects must be non-null or a NullPointerException
            // is thrown; every constant's selector uses the same chain.
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getWebApiErrorMessage();
        }
    },

    /**
     * Ｄポイント Timeout エラー
     */
    DPOINT_WEB_API_TIMEOUT_ERROR {
        @Override
        public int getMessageResId() {
            return R.string.error_message_point_info_api_timeout;
        }

        // Timeout and network errors share one button layout: retry first, finish third, second
        // left at 0.
        @Override
        public int getFirstButtonResId() {
            return R.string.dialog_label_retry;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_finish;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            // Local timeout wording, kept apart from the generic Web API message used by the
            // common error.
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getWebApiLocalTimeoutMessage();
        }
    },

    /**
     * ネットワークエラー
     */
    WEB_API_NETWORK_ERROR {
        @Override
        public int getMessageResId() {
            // Network connection failures get their own message resource and wording entry,
            // separate from the Web API errors above, though the buttons match the timeout case.
            return R.string.error_message_network_connect;
        }

        @Override
        public int getFirstButtonResId() {
            return R.string.dialog_label_retry;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_finish;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getNetworkErrorMessage();
        }
    },

    /**
     * WebView表示できませんエラー
     */
    WEB_VIEW_ERROR {
        // The only constant that overrides no button getter, so all three slots return the base
        // value 0, which is not a valid Android resource id.
        @Override
        public int getMessageResId() {
            return R.string.error_message_web_view_not_found;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getWebViewErrorMessage();
        }
    },

    /**
     * 外部ブラウザ起動失敗エラー
     */
    BROWSER_LAUNCH_ERROR {
        @Override
        public int getMessageResId() {
            return R.string.error_message_can_not_start_browser;
        }

        // Browser and d point app launch failures both show a single OK button in the third slot.
        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_ok;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getLauncherBrowserErrorMessage();
        }
    },

    /**
     * dポイントアプリ起動失敗
     */
    DPOINT_APP_LAUNCH_ERROR {
        @Override
        public int getMessageResId() {
            return R.string.error_message_can_not_start_d_point_application;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_ok;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getLauncherDpointAppErrorMessage();
        }
    },

    /**
     * 別ID連携時(未会員)
     */
    ANOTHER_ID_LOGIN_NO_MEMBER {
        @Override
        public int getMessageResId() {
            return R.string.error_message_not_member;
        }

        // Non-member case: the another-ID login label sits in the first slot and the admission
        // page label in the third, with close in the middle.
        @Override
        public int getFirstButtonResId() {
            return R.string.dialog_label_another_id_login;
        }

        @Override
        public int getSecondButtonResId() {
            return R.string.dialog_label_close;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_admission_page;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getNonMemberMessage();
        }
    },

    /**
     * 別ID連携時(ビジネス会員)
     */
    ANOTHER_ID_LOGIN_BUSINESS_MEMBER {
        @Override
        public int getMessageResId() {
            return R.string.error_message_business_member;
        }

        // The business member case moves the another-ID login label to the third slot, with create
        // account first and close in the middle.
        @Override
        public int getFirstButtonResId() {
            return R.string.dialog_label_create_account;
        }

        @Override
        public int getSecondButtonResId() {
            return R.string.dialog_label_close;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_another_id_login;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getBpMemberMessage();
        }
    },

    /**
     * 外部ブラウザ起動確認
     */
    EXTERNAL_BROWSER_CHECK {
        @Override
        public int getMessageResId() {
            return R.string.error_message_start_external_browser;
        }

        // One of only four constants that use the second slot; here it carries the
        // do-not-show-again label between cancel and display, the same layout as
        // DPOINT_APP_LAUNCHER_CHECK.
        @Override
        public int getFirstButtonResId() {
            return R.string.dialog_label_cancel;
        }

        @Override
        public int getSecondButtonResId() {
            return R.string.dialog_label_display_not_again;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_display;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            // Launch-browser wording, a different entry from the launch-browser error wording used
            // by BROWSER_LAUNCH_ERROR.
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getLauncherBrowserMessage();
        }
    },

    /**
     * ＤポイントアプリLAUNCHER起動確認
     */
    DPOINT_APP_LAUNCHER_CHECK {
        @Override
        public int getMessageResId() {
            return R.string.error_message_start_d_point_application;
        }

        @Override
        public int getFirstButtonResId() {
            return R.string.dialog_label_cancel;
        }

        @Override
        public int getSecondButtonResId() {
            return R.string.dialog_label_display_not_again;
        }

        @Override
        public int getThirdButtonResId() {
            // Reuses the same display label in the third slot as the external browser check.
            return R.string.dialog_label_display;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getLaunchDpointAppMessage();
        }
    },

    /**
     * Dポイントアプリ遷移Google_Play起動確認
     */
    DPOINT_APP_GOOGLE_PLAY_CHECK {
        // Same cancel-first, action-third layout as the launcher check, but without a
        // do-not-show-again option in the second slot.
        @Override
        public int getMessageResId() {
            return R.string.error_message_install_d_point_application;
        }

        @Override
        public int getFirstButtonResId() {
            return R.string.dialog_label_cancel;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_install_page;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getLauncherStoreMessage();
        }
    },

    /**
     * 別アカウント再ログイン促進
     */
    RE_LOGIN_PROMOTING {
        @Override
        public int getMessageResId() {
            return R.string.error_message_different_account;
        }

        @Override
        public int getFirstButtonResId() {
            return R.string.dialog_label_cancel;
        }

        // Re-login prompt: cancel first, login third, second left at 0.
        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_login;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getReLoginMessage();
        }
    },

    /**
     * 登録済み(アプリDB実カード番号更新)
     */
    CHANGED_TO_REGISTERED {
        @Override
        public int getMessageResId() {
            return R.string.error_message_card_number_updated;
        }

        // Skip first and update third; the wording comes from the update-card-number entry of the
        // dialog info.
        @Override
        public int getFirstButtonResId() {
            return R.string.dialog_label_skip;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_update;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getUpdateCardNumberMessage();
        }
    },

    /**
     * 警告(Ｄポイントカード登録解除時)
     */
    CANCEL_REGISTRATION_D_POINT_CARD {
        @Override
        public int getMessageResId() {
            return R.string.error_message_cancel_registration_d_point_card;
        }

        @Override
        public int getFirstButtonResId() {
            return R.string.dialog_label_cancel;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_finish;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            // Wording is taken from the suspend-user-info-registration entry of the dialog info.
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getSuspendUserInfoRegMessage();
        }
    },

    /**
     * ログイン不可
     */
    UN_SUPPORTED_USER_ERROR {
        // From here through CARD_DESIGN_CHANGE_ERROR, each constant shows only an OK button in the
        // third slot and differs only in its message and wording entry.
        @Override
        public int getMessageResId() {
            return R.string.error_message_unsupported_user_login;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_ok;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getUnusableAccountMessage();
        }
    },

    /**
     * ポイント表示設定不可
     */
    TEMP_CARD_SETTING_INVALID_ERROR {
        @Override
        public int getMessageResId() {
            return R.string.error_message_temp_card_setting_invalid;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_ok;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            // Wording comes from the unregistered-user-info entry of the dialog info.
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getUnregisteredUserInfoMessage();
        }
    },

    /**
     * カードデザイン機能利用エラー
     */
    CARD_DESIGN_INVALID_ERROR {
        @Override
        public int getMessageResId() {
            return R.string.error_message_card_design_invalid;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_ok;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getCardDesignInvalidErrorMessage();
        }
    },

    /**
     * カードデザイン契約内容変更エラー
     */
    CARD_DESIGN_CONTRACT_CHANGE_ERROR {
        @Override
        public int getMessageResId() {
            return R.string.error_message_card_design_contract_change;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_ok;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getCardDesignContractChangeErrorMessage();
        }
    },

    /**
     * カードデザインバナー変更エラー状態
     */
    CARD_DESIGN_CHANGE_ERROR {
        @Override
        public int getMessageResId() {
            return R.string.error_message_card_design_change_error;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_ok;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getCardDesignChangeErrorMessage();
        }
    },

    /**
     * カードデザイン未契約
     */
    CARD_DESIGN_NOT_CONTRACTED {
        @Override
        public int getMessageResId() {
            return R.string.error_message_card_design_not_contracted;
        }

        // Cancel in the first slot makes this the only card design constant with more than one
        // button.
        @Override
        public int getFirstButtonResId() {
            return R.string.dialog_label_cancel;
        }

        @Override
        public int getThirdButtonResId() {
            // The only third-button label taken from an error_positive_button resource rather than
            // the dialog_label family.
            return R.string.error_positive_button_card_design_not_contracted;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getCardDesignNotContractedErrorMessage();
        }
    },

    /**
     * カードデザイン審査未完了
     */
    CARD_DESIGN_NOT_CERTIFIED {
        @Override
        public int getMessageResId() {
            return R.string.error_message_card_design_not_certified;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_ok;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getCardDesignNotCertifiedErrorMessage();
        }
    },

    /**
     * カードデザイン設定成功
     */
    CARD_DESIGN_SETTING_SUCCESS {
        @Override
        public int getMessageResId() {
            // The only message resource with a dialog_message prefix; every other constant uses an
            // error_message resource.
            return R.string.dialog_message_card_design_setting_success;
        }

        @Override
        public int getThirdButtonResId() {
            return R.string.dialog_label_ok;
        }

        @Override
        public StoreWordingCommon getStoreWording(StoreWordingJsonModel model) {
            // Success wording is read from the card-design-changed entry of the dialog info.
            return model.getStoreWordingInfo().getStoreWordingDialogInfo().getCardDesignChangedMessage();
        }
    };

    /**
     * メッセージ
     * @return リソースID
     */
    public abstract int getMessageResId();

    /**
     * 1番目のボタンラベル取得
     * @return ラベル
     */
    public int getFirstButtonResId() {
        // Base value for the first slot; 0 is not a valid Android resource id, so a constant that
        // does not override this supplies no first label. Eleven constants override it.
        return 0;
    }

    /**
     * 2番目のボタンラベル取得
     * @return ラベル
     */
    public int getSecondButtonResId() {
        // Base value for the second slot; overridden only by the two another-ID login constants
        // and the two launch confirmation checks.
        return 0;
    }

    /**
     * 3番目のボタンラベル取得
     * @return ラベル
     */
    public int getThirdButtonResId() {
        // Base value for the third slot; every constant except WEB_VIEW_ERROR overrides it, so
        // this 0 reaches callers only for that dialog.
        return 0;
    }

    /**
     * Store文言取得
     * @param storeWordingJsonModel Store文言JSONモデル
     * @return Store文言
     */
    public abstract StoreWordingCommon getStoreWording(StoreWordingJsonModel storeWordingJsonModel);
}
