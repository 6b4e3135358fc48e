/*
 * Builds CustomDimension values and pushes the user's state as numbered dimension slots through
 * Tracker2.track. Private helpers read the current card, design, rank and point data from
 * SdkCore's card provider and turn them into labels. The send methods fill slots 4, 2, 1, 29 and
 * 38 and differ only in how slot 1 is derived. Other public methods create single dimensions, such
 * as page counts, campaigns and URL parts, for callers to send themselves.
 */
package com.ixvano.android.dpointsdk.tracking;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.constants.CheckStatus;
import com.ixvano.android.dpointsdk.constants.RegistrationState;
import com.ixvano.android.dpointsdk.constants.UpdateResult;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.storage.CardDesignManager;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.model.CustomDimension;
import com.ixvano.android.dpointsdk.model.StageLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TrackerEvents {

    static CustomDimension pageEvent(int n) {
        // Locale.JAPAN fixes digit formatting regardless of the device locale; n = 3 gives Page_3
        // in slot 10.
        String str = String.format(Locale.JAPAN, "Page_%d", n);
        return new CustomDimension(10, str);
    }

    public static CustomDimension campaignEvent(String campaignId) {
        // Shares slot 10 with page and card design events; a campaign id of 42 gives
        // campaign_id_42.
        return new CustomDimension(10, "campaign_id_" + campaignId);
    }

    private static String storeDesignState() {
        // The helpers call SdkCore.getInstance() without a null check, so these labels require an
        // initialised SDK.
        RegistrationState state = RegistrationState.fromValue(
                SdkCore.getInstance().newCardProvider().getCardNumberOrDefault()
        );

        // With no card, the design id is never read.
        if (state == RegistrationState.NON_CARD) {
            return "Unset";
        }

        CardDesignManager cardDesignManager = new CardDesignManager(
                SdkCore.getInstance().newCardProvider()
        );
        return "Set_StoreDesign_" + cardDesignManager.getCurrentDesignId();
    }

    private static String memberStatusLabel(ApiResultCode result) {
        // A null result throws NullPointerException at the switch; every code not listed falls
        // back to the member's rank label.
        switch (result) {
            case ERR_NO_MEMBER:
                return "Nonmember";
            case API_RESULT_OK_BUSINESS_PREMIUM:
            case ERR_BUSINESS_PREMIUM:
                return "Business";
            default:
                return rankLabel();
        }
    }

    private static String clubStatusLabel(UpdateResult result) {
        // An authentication failure and a changed club number both count as not logged in; other
        // results use the rank label.
        switch (result) {
            case FAILED_AT_AUTH:
            case CLUB_NUMBER_CHANGED:
                return "No_Login";
            case CHANGED_TO_NO_MEMBER:
                return "Nonmember";
            case CHANGED_TO_BUSINESS:
                return "Business";
            default:
                return rankLabel();
        }
    }

    public static CustomDimension cardDesignEvent(String cardDesignId) {
        return new CustomDimension(10, "card_design_id_" + cardDesignId);
    }

    private static String pointCardStateLabel() {
        RegistrationState state = RegistrationState.fromValue(
                SdkCore.getInstance().newCardProvider().getCardNumberOrDefault());
        // Any state other than the two registered ones, NON_CARD included, reports Unset.
        switch (state) {
            case NON_REGISTERED:
                return "Provisional_PointCard";
            case REGISTERED:
                return "PointCard";
            default:
                return "Unset";
        }
    }

    public static void send(UpdateResult result) {
        Tracker2.track(new CustomDimension(4, pointCardStateLabel()));
        Tracker2.track(new CustomDimension(2, storeDesignState()));
        // Slot 1 comes from the update result, so an auth failure shows No_Login even when a rank
        // is stored.
        Tracker2.track(new CustomDimension(1, clubStatusLabel(result)));
        Tracker2.track(new CustomDimension(29, pointBalanceLabel()));
        Tracker2.track(new CustomDimension(38, storeDesignLabel()));
        sendNothing();
    }

    public static void send(ApiResultCode result) {
        Tracker2.track(new CustomDimension(4, pointCardStateLabel()));
        Tracker2.track(new CustomDimension(2, storeDesignState()));
        // Slot 1 comes from the API result code; otherwise the same as the UpdateResult overload.
        Tracker2.track(new CustomDimension(1, memberStatusLabel(result)));
        Tracker2.track(new CustomDimension(29, pointBalanceLabel()));
        Tracker2.track(new CustomDimension(38, storeDesignLabel()));
        sendNothing();
    }

    public static CustomDimension labelEvent(String label) {
        return new CustomDimension(14, label);
    }

    private static String rankLabel() {
        StageLevel stageLevel = SdkCore.getInstance().newCardProvider().getPrefsHolder().getStageLevel();
        // A null stage level throws at the switch; any other level reports No_Login, the same
        // label used for logged-out users.
        switch (stageLevel) {
            case FIRST:
                return "1st";
            case SECOND:
                return "2nd";
            case THIRD:
                return "3rd";
            case FORTH:
                return "4th";
            case PLATINUM:
                return "Platinum";
            default:
                return "No_Login";
        }
    }

    /**
     * "Set_0pt" is used when getLimitPointValue is zero or negative.
     */
    private static String pointBalanceLabel() {
        SdkCore sdk = SdkCore.getInstance();
        // The card-not-set check runs first, so the repository is only created for a set card.
        if (sdk.getNotifier().isCardNotSet()) {
            return "Unset";
        }

        DataRepository repository = sdk.newCardProvider();
        return repository.getLimitPointValue() > 0 ? "Set" : "Set_0pt";
    }

    private static String storeDesignLabel() {
        DataRepository repository = SdkCore.getInstance().newCardProvider();

        // TextUtils.equals treats two nulls as equal, so a card with neither label nor id still
        // reports getCardStatusInfo; a mismatch reports UNSET's label.
        CheckStatus state = TextUtils.equals(repository.getCardLabel(), repository.getCardId(false))
                ? repository.getCardStatusInfo()
                : CheckStatus.UNSET;

        return state.getLabel();
    }


    public static void sdkEvent(String description) {
        // A description of Start gives SDK_Start in slot 7.
        Tracker2.track(new CustomDimension(7, String.format(Locale.JAPAN, "SDK_%s", description)));
    }

    public static List<CustomDimension> uriEvents(String url) {
        List<CustomDimension> events = new ArrayList<>();
        // A null or empty url yields an empty list; otherwise the list holds three entries, in
        // slot order 16, 17, 18.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                events.add(new CustomDimension(16, url));

                String query = uri.getQuery();
                // A missing query or host is sent as an empty string so each slot is still filled.
                if (query == null) {
                    query = "";
                }
                events.add(new CustomDimension(17, query));

                String host = uri.getHost();
                if (host == null) {
                    host = "";
                }
                events.add(new CustomDimension(18, host));
            }
        }
        return events;
    }

    /**
     * Resets the card and store design dimensions to "Unset".
     */
    public static void sendUnset() {
        // Clears only slots 4, 2 and 38; slots 1 and 29 keep their last values.
        Tracker2.track(new CustomDimension(4, "Unset"));
        Tracker2.track(new CustomDimension(2, "Unset"));
        Tracker2.track(new CustomDimension(38, "Unset"));
    }

    /**
     * Sends the dimensions of a user who is not logged in.
     */
    public static void sendLoggedOut() {
        Tracker2.track(new CustomDimension(4, "Unset"));
        Tracker2.track(new CustomDimension(2, "Unset"));
        Tracker2.track(new CustomDimension(1, "No_Login"));
        Tracker2.track(new CustomDimension(29, "Unset"));
        Tracker2.track(new CustomDimension(38, "Unset"));
        sendNothing();
    }

    /**
     * Called after a set of dimensions has been sent; currently does nothing.
     */
    public static void sendNothing() {
    }

    public static void sendStoreDesign() {
        // Refreshes only slot 2; the other slots keep what was last sent.
        Tracker2.track(new CustomDimension(2, storeDesignState()));
    }

    public static void sendFullState() {
        Tracker2.track(new CustomDimension(4, pointCardStateLabel()));
        Tracker2.track(new CustomDimension(2, storeDesignState()));
        // Slot 1 uses the stored rank directly, with no member or club status override.
        Tracker2.track(new CustomDimension(1, rankLabel()));
        Tracker2.track(new CustomDimension(29, pointBalanceLabel()));
        Tracker2.track(new CustomDimension(38, storeDesignLabel()));
        sendNothing();
    }

    public static void sendDeviceInfo() {
        // Slots 12 and 13 get the device model and OS release strings from android.os.Build.
        Tracker2.track(new CustomDimension(12, android.os.Build.MODEL));
        Tracker2.track(new CustomDimension(13, android.os.Build.VERSION.RELEASE));
        sendNothing();
    }

    public static void sendPointBalance() {
        Tracker2.track(new CustomDimension(29, pointBalanceLabel()));
    }
}
