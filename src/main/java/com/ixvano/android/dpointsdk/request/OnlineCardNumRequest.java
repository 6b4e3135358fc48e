/*
 * Card-number request for the online card API. It passes the online card URL, the NON_REGISTERED
 * state, and the online card error and resource string ids to CardNumberRequest. It reads the card
 * number from the response data's online card field. When the base request reports no member, it
 * clears every WebView cookie.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.webkit.CookieManager;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.RegistrationState;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.CardNumCommonJsonModel;
import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * The class to use an online card number api.
 */
public class OnlineCardNumRequest extends CardNumberRequest {
    private static final String TAG = "p";

    /**
     * Get Online Card Number request.
     *
     * @param context {@link Context}
     */
    protected OnlineCardNumRequest(Context context) {
        super(context,
                context.getString(R.string.dpointsdk_api_online_card_num_url),
                RegistrationState.NON_REGISTERED,
                R.string.error_message_d_point_online_card_api,
                R.string.error_message_d_point_online_card_api_timeout,
                R.string.d_point_online_card_resource_name
        );
    }

    /**
     * Get Online Card Number.
     *
     * @return String Online card number
     */
    @Override
    protected String extractCardNumber(CardNumCommonJsonModel.Data data) {
        return data.getOnlineCardNo();
    }

    @Override
    protected void onNoMember() {
        DpointLog.logStart(TAG, ".deleteCookie:");
        // removeAllCookies with a null callback runs without reporting completion. flush then
        // pushes the cookie store's current state to persistent storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        DpointLog.logEnd(TAG, ".deleteCookie:");
    }
}
