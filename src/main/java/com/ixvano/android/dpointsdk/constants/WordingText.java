/*
 * Maps each wording key to two sources for the same piece of text: an Android string resource id
 * from the SDK's R class, and a field read from a StoreWordingJsonModel. Every constant overrides
 * both abstract methods, so a new constant that leaves either one out fails to compile. Each
 * getText walks the same fixed prefix, getStoreWordingInfo() then getStoreWordingScreenInfo(). It
 * then calls one section getter per screen group and finally one leaf getter. The enum holds no
 * state, and neither method chooses between the resource and the JSON value.
 */
package com.ixvano.android.dpointsdk.constants;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.StoreWordingJsonModel;

/**
 * Enumeration of wording ID.
 *
 */
public enum WordingText {


    /**
     * First of six constants that read from the first-info message section; they differ only in
     * the leaf getter and the resource id.
     */
    BEFORE_LOGIN_DIALOG_TITLE {
        @Override
        public Integer getStringResId() {
            // Resource ids are ints in R but come back boxed as Integer, so compare two results
            // with equals rather than ==, which compares references for values outside the small
            // Integer cache.
            return R.string.title_before_login_dialog;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            // Dereferences four objects in turn, so a null model or a null section anywhere on the
            // chain throws NullPointerException. Callers must pass a model whose screen-info chain
            // is populated; the leaf value is returned unchanged.
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingFirstInfoMessage()
                    .getFirstInfoCaption();
        }
    },
    /**
     * EXPLAIN_1 and EXPLAIN_2 are two separate pieces, mapped to the first and latter description
     * resources and to the Explain1 and Explain2 fields; keep that 1-to-first, 2-to-latter pairing
     * when editing either one.
     */
    BEFORE_LOGIN_DIALOG_EXPLAIN_1 {
        @Override
        public Integer getStringResId() {
            return R.string.text_description_before_first_login_dialog;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingFirstInfoMessage()
                    .getFirstInfoExplain1();
        }
    },
    BEFORE_LOGIN_DIALOG_EXPLAIN_2 {
        @Override
        public Integer getStringResId() {
            return R.string.text_description_before_latter_login_dialog;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingFirstInfoMessage()
                    .getFirstInfoExplain2();
        }
    },
    BEFORE_LOGIN_DIALOG_NEXT {
        @Override
        public Integer getStringResId() {
            return R.string.button_next;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingFirstInfoMessage()
                    .getFirstInfoNext();
        }
    },
    /**
     * The constant name says other id while the JSON getter says another login, so search by both
     * words when tracing this entry.
     */
    BEFORE_LOGIN_DIALOG_OTHER_ID_LOGIN {
        @Override
        public Integer getStringResId() {
            return R.string.text_login_other_id;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingFirstInfoMessage()
                    .getFirstInfoAnotherLogin();
        }
    },
    /**
     * The resource name refers to a link while the JSON leaf is named Faq; only a String is
     * returned here, with no link handling.
     */
    BEFORE_LOGIN_DIALOG_FAQ {
        @Override
        public Integer getStringResId() {
            return R.string.before_login_dialog_d_point_link;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingFirstInfoMessage()
                    .getFirstInfoFaq();
        }
    },
    /**
     * Two constants read from the terms-of-service section, its title and its agree button.
     */
    TOS_DIALOG_TITLE {
        @Override
        public Integer getStringResId() {
            return R.string.tos_dialog_title;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingTosMessage()
                    .getTosTitle();
        }
    },
    TOS_DIALOG_AGREE {
        @Override
        public Integer getStringResId() {
            return R.string.tos_dialog_button;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingTosMessage()
                    .getTosAgree();
        }
    },
    /**
     * The only constant that reads from the login message section.
     */
    LOGIN_DIALOG_TITLE {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_title_for_login_dialog;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingLoginMessage()
                    .getLoginTitle();
        }
    },
    /**
     * Five constants for the first card-explanation dialog read from the constraint-info section.
     */
    CARD_EXPLAIN_FIRST_DIALOG_CAPTION {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_text_first_card_setting_explain_presentation;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingConstraintInfoMessage()
                    .getConstraintInfoCaption();
        }
    },
    /**
     * SHOW_CARD reads getConstraintInfoPointCard; its counterpart in the welcome section is
     * CARD_SETTING_COMPLETE_DIALOG_SHOW_CARD, which reads getWelcomePointCard.
     */
    CARD_EXPLAIN_FIRST_DIALOG_SHOW_CARD {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_button_first_card_setting_explain_display_card;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingConstraintInfoMessage()
                    .getConstraintInfoPointCard();
        }
    },
    /**
     * EXPLAIN uses a text resource named for registering, while REGISTER below uses a button
     * resource, so the two are easy to swap by mistake.
     */
    CARD_EXPLAIN_FIRST_DIALOG_EXPLAIN {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_text_first_card_setting_explain_register;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingConstraintInfoMessage()
                    .getConstraintInfoExplain();
        }
    },
    CARD_EXPLAIN_FIRST_DIALOG_REGISTER {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_button_card_setting_explain_first_register;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingConstraintInfoMessage()
                    .getConstraintInfoRegister();
        }
    },
    /**
     * ISSUE uses the my-card button resource while its JSON leaf is getConstraintInfoIssue.
     */
    CARD_EXPLAIN_FIRST_DIALOG_ISSUE {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_button_card_setting_explain_my_card;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingConstraintInfoMessage()
                    .getConstraintInfoIssue();
        }
    },
    /**
     * Three constants for the second card-explanation dialog read from the constraint reminder
     * section, not from the constraint-info section used by the first dialog.
     */
    CARD_EXPLAIN_SECOND_DIALOG_CAPTION_1 {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_text_second_card_setting_explain_presentation_first;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingConstraintReminder()
                    .getConstraintReminderCaption1();
        }
    },
    /**
     * CAPTION_1 maps to the first presentation resource and CAPTION_2 to the latter one, matching
     * Caption1 and Caption2 in the JSON.
     */
    CARD_EXPLAIN_SECOND_DIALOG_CAPTION_2 {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_text_second_card_setting_explain_presentation_latter;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingConstraintReminder()
                    .getConstraintReminderCaption2();
        }
    },
    CARD_EXPLAIN_SECOND_DIALOG_REGISTER {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_button_card_setting_explain_second_register;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingConstraintReminder()
                    .getConstraintReminderRegister();
        }
    },
    /**
     * Four constants for the setting-complete dialog read from the welcome section.
     */
    CARD_SETTING_COMPLETE_DIALOG_CAPTION_1 {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_text_card_setting_complete_top;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingWelcome()
                    .getWelcomeCaption1();
        }
    },
    CARD_SETTING_COMPLETE_DIALOG_CAPTION_2 {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_text_card_setting_complete_top_2nd;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingWelcome()
                    .getWelcomeCaption2();
        }
    },
    CARD_SETTING_COMPLETE_DIALOG_SHOW_CARD {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_button_card_setting_complete;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingWelcome()
                    .getWelcomePointCard();
        }
    },
    /**
     * Last of the welcome-section constants; it uses a text resource, while the show-card entry
     * just above uses a button resource.
     */
    CARD_SETTING_COMPLETE_DIALOG_FELICA {
        @Override
        public Integer getStringResId() {
            return R.string.dialog_text_card_setting_complete_felica_setting;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingWelcome()
                    .getWelcomeFelica();
        }
    },
    /**
     * Six constants read from the point-card section.
     */
    CARD_REGISTER {
        @Override
        public Integer getStringResId() {
            return R.string.card_description_d_point_online_card;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingPointCard()
                    .getPointCardRegister();
        }
    },
    CARD_NON_DISPLAY {
        @Override
        public Integer getStringResId() {
            return R.string.card_top_hidden_point;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingPointCard()
                    .getPointCardNonDisplay();
        }
    },
    /**
     * SETTING_UP reads getPointCardLimited, not a getter named after setting up.
     */
    CARD_LIMIT_POINT_SETTING_UP {
        @Override
        public Integer getStringResId() {
            return R.string.card_top_limit_setting_up;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingPointCard()
                    .getPointCardLimited();
        }
    },
    /**
     * This constant and CARD_LIMIT_POINT_ICON_RELEASING return the same resource id, so resources
     * alone give them identical text. Only getText tells them apart, through the limit-release and
     * release-processing fields.
     */
    CARD_LIMIT_POINT_ICON_TEMPORARY_RELEASE {
        @Override
        public Integer getStringResId() {
            return R.string.card_top_limit_temporary_release;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            // in this case, icon temporary release is a limit release text
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingPointCard()
                    .getPointCardIconLimitRelease();
        }
    },
    /**
     * Shares its resource id with CARD_LIMIT_POINT_ICON_TEMPORARY_RELEASE above; changing the id
     * in one constant leaves the other as it is.
     */
    CARD_LIMIT_POINT_ICON_RELEASING {
        @Override
        public Integer getStringResId() {
            return R.string.card_top_limit_temporary_release;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            // in this case, icon releasing is a preparing release text
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingPointCard()
                    .getPointCardLimitReleaseProcessing();
        }
    },
    /**
     * Differs from the ICON constants on both sides. It reads getPointCardLimitRelease where
     * CARD_LIMIT_POINT_ICON_TEMPORARY_RELEASE reads getPointCardIconLimitRelease, and it uses the
     * releasing resource rather than the temporary-release one.
     */
    CARD_LIMIT_POINT_RELEASE {
        @Override
        public Integer getStringResId() {
            return R.string.card_top_limit_releasing;
        }

        @Override
        public String getText(StoreWordingJsonModel storeWordingJsonModel) {
            return storeWordingJsonModel
                    .getStoreWordingInfo()
                    .getStoreWordingScreenInfo()
                    .getStoreWordingPointCard()
                    .getPointCardLimitRelease();
        }
    };

    /**
     * Returns this wording's bundled string resource id; it needs no model or Context, so the id
     * can be resolved later against any Resources object.
     */
    public abstract Integer getStringResId();

    /**
     * Reads this wording's text from the given model through the constant's fixed getter chain. It
     * throws NullPointerException when the model or any section on that chain is null, and
     * otherwise returns the leaf value unchanged.
     */
    public abstract String getText(StoreWordingJsonModel storeWordingJsonModel);
}
