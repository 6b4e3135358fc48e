/*
 * Gson model of the store wording downloaded with the store resources. One "store_wording_info"
 * root splits into dialog wording, held as one StoreWordingCommon per message, and screen wording,
 * grouped per screen as plain strings. Unlike the API response models, it has no "common" block.
 * Gson fills every field, and the code only reads them afterwards. A key absent from the JSON
 * leaves its field null, so callers must check for null at each level of this tree.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.google.gson.annotations.SerializedName;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording.StoreWordingCommon;

/**
 * Store wording downloaded with the store resources: screen texts and dialog texts.
 */
public class StoreWordingJsonModel {
    /**
     * Null when the downloaded JSON lacks the root key, and then every getter below cannot be
     * reached.
     */
    @SerializedName("store_wording_info")
    private StoreWordingInfo storeWordingInfo;

    public StoreWordingInfo getStoreWordingInfo() {
        return storeWordingInfo;
    }
    /**
     * Two branches: "dialog" for dialog messages and "screen" for texts shown on screens. Either
     * branch may be missing on its own.
     */
    public static class StoreWordingInfo {
        @SerializedName("dialog")
        private StoreWordingDialogInfo storeWordingDialogInfo;
        @SerializedName("screen")
        private StoreWordingScreenInfo storeWordingScreenInfo;

        public StoreWordingDialogInfo getStoreWordingDialogInfo() {
            return storeWordingDialogInfo;
        }

        public StoreWordingScreenInfo getStoreWordingScreenInfo() {
            return storeWordingScreenInfo;
        }
    }

    public static class StoreWordingDialogInfo {
        /**
         * The first four messages cover Web API errors, the local timeout of a Web API call,
         * network errors and WebView errors.
         */
        @SerializedName("web_api_error_message")
        private StoreWordingCommon webApiErrorMessage;
        @SerializedName("web_api_local_timeout_message")
        private StoreWordingCommon webApiLocalTimeoutMessage;
        @SerializedName("network_error_message")
        private StoreWordingCommon networkErrorMessage;
        @SerializedName("web_view_error_message")
        private StoreWordingCommon webViewErrorMessage;
        /**
         * Launcher errors: one for when the browser cannot be opened and one for the point app.
         * The non-error launcher prompts further down are separate fields.
         */
        @SerializedName("launcher_browser_error_message")
        private StoreWordingCommon launcherBrowserErrorMessage;
        @SerializedName("launcher_dpoint_app_error_message")
        private StoreWordingCommon launcherDpointAppErrorMessage;
        /**
         * Messages keyed by membership state: non-member and bp member.
         */
        @SerializedName("non_member_message")
        private StoreWordingCommon nonMemberMessage;
        @SerializedName("bp_member_message")
        private StoreWordingCommon bpMemberMessage;
        /**
         * Launcher prompts for the browser, the point app and the store. These are distinct keys
         * from the launcher error pair above, so both kinds can differ.
         */
        @SerializedName("launcher_browser_message")
        private StoreWordingCommon launcherBrowserMessage;
        @SerializedName("launch_dpoint_app_message")
        private StoreWordingCommon launchDpointAppMessage;
        @SerializedName("launcher_store_message")
        private StoreWordingCommon launcherStoreMessage;
        /**
         * Account and registration messages: re-login, card number update, suspended registration,
         * unusable account and unregistered user info.
         */
        @SerializedName("re_login_message")
        private StoreWordingCommon reLoginMessage;
        @SerializedName("update_card_number_message")
        private StoreWordingCommon updateCardNumberMessage;
        @SerializedName("suspend_user_info_reg_message")
        private StoreWordingCommon suspendUserInfoRegMessage;
        @SerializedName("unusable_account_message")
        private StoreWordingCommon unusableAccountMessage;
        @SerializedName("unregistered_user_info_message")
        private StoreWordingCommon unregisteredUserInfoMessage;
        /**
         * Card design group of six messages: five error cases and one "changed" notice, each under
         * its own key.
         */
        @SerializedName("card_design_invalid_error_message")
        private StoreWordingCommon cardDesignInvalidErrorMessage;
        @SerializedName("card_design_contract_change_error_message")
        private StoreWordingCommon cardDesignContractChangeErrorMessage;
        @SerializedName("card_design_change_error_message")
        private StoreWordingCommon cardDesignChangeErrorMessage;
        @SerializedName("card_design_not_contracted_error_message")
        private StoreWordingCommon cardDesignNotContractedErrorMessage;
        @SerializedName("card_design_not_certified_error_message")
        private StoreWordingCommon cardDesignNotCertifiedErrorMessage;
        @SerializedName("card_design_changed_message")
        private StoreWordingCommon cardDesignChangedMessage;

        /**
         * Each getter returns the parsed object itself, not a copy, and gives null when its key
         * was absent.
         */
        public StoreWordingCommon getWebApiErrorMessage() {
            return webApiErrorMessage;
        }

        public StoreWordingCommon getWebApiLocalTimeoutMessage() {
            return webApiLocalTimeoutMessage;
        }

        public StoreWordingCommon getNetworkErrorMessage() {
            return networkErrorMessage;
        }

        public StoreWordingCommon getWebViewErrorMessage() {
            return webViewErrorMessage;
        }

        public StoreWordingCommon getLauncherBrowserErrorMessage() {
            return launcherBrowserErrorMessage;
        }

        public StoreWordingCommon getLauncherDpointAppErrorMessage() {
            return launcherDpointAppErrorMessage;
        }

        public StoreWordingCommon getNonMemberMessage() {
            return nonMemberMessage;
        }

        public StoreWordingCommon getBpMemberMessage() {
            return bpMemberMessage;
        }

        public StoreWordingCommon getLauncherBrowserMessage() {
            return launcherBrowserMessage;
        }

        public StoreWordingCommon getLaunchDpointAppMessage() {
            return launchDpointAppMessage;
        }

        public StoreWordingCommon getLauncherStoreMessage() {
            return launcherStoreMessage;
        }

        public StoreWordingCommon getReLoginMessage() {
            return reLoginMessage;
        }

        public StoreWordingCommon getUpdateCardNumberMessage() {
            return updateCardNumberMessage;
        }

        public StoreWordingCommon getSuspendUserInfoRegMessage() {
            return suspendUserInfoRegMessage;
        }

        public StoreWordingCommon getUnusableAccountMessage() {
            return unusableAccountMessage;
        }

        public StoreWordingCommon getUnregisteredUserInfoMessage() {
            return unregisteredUserInfoMessage;
        }

        public StoreWordingCommon getCardDesignInvalidErrorMessage() {
            return cardDesignInvalidErrorMessage;
        }

        public StoreWordingCommon getCardDesignContractChangeErrorMessage() {
            return cardDesignContractChangeErrorMessage;
        }

        public StoreWordingCommon getCardDesignChangeErrorMessage() {
            return cardDesignChangeErrorMessage;
        }

        public StoreWordingCommon getCardDesignNotContractedErrorMessage() {
            return cardDesignNotContractedErrorMessage;
        }

        public StoreWordingCommon getCardDesignNotCertifiedErrorMessage() {
            return cardDesignNotCertifiedErrorMessage;
        }

        public StoreWordingCommon getCardDesignChangedMessage() {
            return cardDesignChangedMessage;
        }
    }

    /**
     * Screen wording in seven groups, one nested class per screen, each holding plain strings. Any
     * group may be null when the JSON omits it.
     */
    public static class StoreWordingScreenInfo {
        @SerializedName("store_wording_first_info_message")
        private StoreWordingFirstInfoMessage storeWordingFirstInfoMessage;
        @SerializedName("store_wording_tos_message")
        private StoreWordingTosMessage storeWordingTosMessage;
        @SerializedName("store_wording_login_message")
        private StoreWordingLoginMessage storeWordingLoginMessage;
        @SerializedName("store_wording_constraint_info_message")
        private StoreWordingConstraintInfoMessage storeWordingConstraintInfoMessage;
        @SerializedName("store_wording_constraint_reminder")
        private StoreWordingConstraintReminder storeWordingConstraintReminder;
        @SerializedName("store_wording_welcome")
        private StoreWordingWelcome storeWordingWelcome;
        @SerializedName("store_wording_point_card")
        private StoreWordingPointCard storeWordingPointCard;

        /**
         * No default objects are built here, so each group getter can return null independently of
         * the others.
         */
        public StoreWordingFirstInfoMessage getStoreWordingFirstInfoMessage() {
            return storeWordingFirstInfoMessage;
        }

        public StoreWordingTosMessage getStoreWordingTosMessage() {
            return storeWordingTosMessage;
        }

        public StoreWordingLoginMessage getStoreWordingLoginMessage() {
            return storeWordingLoginMessage;
        }

        public StoreWordingConstraintInfoMessage getStoreWordingConstraintInfoMessage() {
            return storeWordingConstraintInfoMessage;
        }

        public StoreWordingConstraintReminder getStoreWordingConstraintReminder() {
            return storeWordingConstraintReminder;
        }

        public StoreWordingWelcome getStoreWordingWelcome() {
            return storeWordingWelcome;
        }

        public StoreWordingPointCard getStoreWordingPointCard() {
            return storeWordingPointCard;
        }
    }

    /**
     * First info screen: a caption, two explanation lines under separate numbered keys rather than
     * an array, and labels for next, another login and FAQ.
     */
    public static class StoreWordingFirstInfoMessage {
        @SerializedName("first_info_caption")
        private String firstInfoCaption;
        @SerializedName("first_info_explain1")
        private String firstInfoExplain1;
        @SerializedName("first_info_explain2")
        private String firstInfoExplain2;
        @SerializedName("first_info_next")
        private String firstInfoNext;
        @SerializedName("first_info_another_login")
        private String firstInfoAnotherLogin;
        @SerializedName("first_info_faq")
        private String firstInfoFaq;

        public String getFirstInfoCaption() {
            return firstInfoCaption;
        }

        public String getFirstInfoExplain1() {
            return firstInfoExplain1;
        }

        public String getFirstInfoExplain2() {
            return firstInfoExplain2;
        }

        public String getFirstInfoNext() {
            return firstInfoNext;
        }

        public String getFirstInfoAnotherLogin() {
            return firstInfoAnotherLogin;
        }

        public String getFirstInfoFaq() {
            return firstInfoFaq;
        }
    }

    /**
     * Terms of service screen: a title and the agree label.
     */
    public static class StoreWordingTosMessage {
        @SerializedName("tos_title")
        private String tosTitle;
        @SerializedName("tos_agree")
        private String tosAgree;

        public String getTosTitle() {
            return tosTitle;
        }

        public String getTosAgree() {
            return tosAgree;
        }
    }

    /**
     * Login screen: only a title string.
     */
    public static class StoreWordingLoginMessage {
        @SerializedName("login_title")
        private String loginTitle;

        public String getLoginTitle() {
            return loginTitle;
        }
    }

    /**
     * Constraint info screen: a caption, a point card line, an explanation, and register and issue
     * labels.
     */
    public static class StoreWordingConstraintInfoMessage {
        @SerializedName("constraint_info_caption")
        private String constraintInfoCaption;
        @SerializedName("constraint_info_point_card")
        private String constraintInfoPointCard;
        @SerializedName("constraint_info_explain")
        private String constraintInfoExplain;
        @SerializedName("constraint_info_register")
        private String constraintInfoRegister;
        @SerializedName("constraint_info_issue")
        private String constraintInfoIssue;

        public String getConstraintInfoCaption() {
            return constraintInfoCaption;
        }

        public String getConstraintInfoPointCard() {
            return constraintInfoPointCard;
        }

        public String getConstraintInfoExplain() {
            return constraintInfoExplain;
        }

        public String getConstraintInfoRegister() {
            return constraintInfoRegister;
        }

        public String getConstraintInfoIssue() {
            return constraintInfoIssue;
        }
    }

    /**
     * Constraint reminder: two captions under separate numbered keys and a register label.
     */
    public static class StoreWordingConstraintReminder {
        @SerializedName("constraint_reminder_caption1")
        private String constraintReminderCaption1;
        @SerializedName("constraint_reminder_caption2")
        private String constraintReminderCaption2;
        @SerializedName("constraint_reminder_register")
        private String constraintReminderRegister;

        public String getConstraintReminderCaption1() {
            return constraintReminderCaption1;
        }

        public String getConstraintReminderCaption2() {
            return constraintReminderCaption2;
        }

        public String getConstraintReminderRegister() {
            return constraintReminderRegister;
        }
    }

    /**
     * Welcome screen: two numbered captions, a point card line and one more line under its own
     * key.
     */
    public static class StoreWordingWelcome {
        @SerializedName("welcome_caption1")
        private String welcomeCaption1;
        @SerializedName("welcome_caption2")
        private String welcomeCaption2;
        @SerializedName("welcome_point_card")
        private String welcomePointCard;
        @SerializedName("welcome_felica")
        private String welcomeFelica;

        public String getWelcomeCaption1() {
            return welcomeCaption1;
        }

        public String getWelcomeCaption2() {
            return welcomeCaption2;
        }

        public String getWelcomePointCard() {
            return welcomePointCard;
        }

        public String getWelcomeFelica() {
            return welcomeFelica;
        }
    }

    /**
     * Point card screen: register and non-display labels, the limited state text, and three
     * separate limit release strings: one for the icon, one while processing, and one for the
     * release itself.
     */
    public static class StoreWordingPointCard {
        @SerializedName("point_card_register")
        private String pointCardRegister;
        @SerializedName("point_card_non_display")
        private String pointCardNonDisplay;
        @SerializedName("point_card_limited")
        private String pointCardLimited;
        @SerializedName("point_card_icon_limit_release")
        private String pointCardIconLimitRelease;
        @SerializedName("point_card_limit_release_processing")
        private String pointCardLimitReleaseProcessing;
        @SerializedName("point_card_limit_release")
        private String pointCardLimitRelease;

        /**
         * Like the other screen getters, these return the raw JSON strings, or null, with no
         * formatting applied.
         */
        public String getPointCardRegister() {
            return pointCardRegister;
        }

        public String getPointCardNonDisplay() {
            return pointCardNonDisplay;
        }

        public String getPointCardLimited() {
            return pointCardLimited;
        }

        public String getPointCardIconLimitRelease() {
            return pointCardIconLimitRelease;
        }

        public String getPointCardLimitReleaseProcessing() {
            return pointCardLimitReleaseProcessing;
        }

        public String getPointCardLimitRelease() {
            return pointCardLimitRelease;
        }
    }

}
