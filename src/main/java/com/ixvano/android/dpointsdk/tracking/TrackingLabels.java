/*
 * Produces label strings for the login state, membership and web view start mode from the card
 * registration state and enum values. The member and mode labels are null when no case matches, so
 * callers must handle null.
 */
package com.ixvano.android.dpointsdk.tracking;

import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.constants.RegistrationState;
import com.ixvano.android.dpointsdk.constants.WebViewStartMode;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;

public final class TrackingLabels {

    public static String getLoginStateLabel() {
        // Default kept for every state other than NON_REGISTERED and REGISTERED.
        String stateLabel = "FirstInfo";
        RegistrationState state = RegistrationState.fromValue(
                SdkCore.getInstance().newCardProvider().getCardNumberOrDefault());
        switch (state) {
            case NON_REGISTERED:
                stateLabel = "Provisional_PointCard";
                break;
            case REGISTERED:
                stateLabel = "PointCard";
                break;
            default:
            // use "FirstInfo"
        }
        return stateLabel;
    }

    public static String getMemberLabel(ApiResultCode result) {
        // These spellings differ from the slot 1 labels in TrackerEvents, NonMember against
        // Nonmember and BusinessPremium against Business, so the two sets are not interchangeable;
        // a null result throws at the switch.
        switch (result) {
            case ERR_NO_MEMBER:
                return "NonMember";
            case API_RESULT_OK_BUSINESS_PREMIUM:
            case ERR_BUSINESS_PREMIUM:
                return "BusinessPremium";
        }

        return null;
    }

    public static String getWebViewModeLabel(WebViewStartMode mode) {
        String modeLabel = null;
        switch (mode) {
            case WEB_VIEW_START_MODE_CARD_REGISTER_NORMAL:
                modeLabel = "Register";
                break;
            case WEB_VIEW_START_MODE_POINT_DISPLAY_SETTING:
                modeLabel = "Nondisplay";
                break;
            case WEB_VIEW_START_MODE_POINT_DETAILS:
                modeLabel = "Contents_WebView";
                break;
            default:
        }
        return modeLabel;
    }

}
