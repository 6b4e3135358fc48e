/*
 * Builds analytics screen names, choosing the login name from the activity's card download type,
 * and forwards screen views to Tracker2.
 */
package com.ixvano.android.dpointsdk.tracking;

import android.app.Activity;

import com.ixvano.android.dpointsdk.activity.ClubLoginActivity;
import com.ixvano.android.dpointsdk.model.CardDownloadType;

public final class ScreenNames {

    public static String getPointCardScreenName() {
        return "SDK_PointCard";
    }

    public static String getLoginScreenName(Activity activity) {
        String name = "SDK_Login";
        // Any other activity, or null, keeps the default name, since instanceof is false for null.
        if (activity instanceof ClubLoginActivity) {
            name = getAffiliatedLoginName((ClubLoginActivity) activity);
        }
        return name;
    }

    private static String getAffiliatedLoginName(ClubLoginActivity activity) {
        CardDownloadType type = activity.getLoginMode();
        // Types other than the two checked fall through to the generic affiliated name.
        if (type == CardDownloadType.AFFILIATED_CARD_DOWNLOAD_0) {
            return "Login_Lotte";
        }
        if (type == CardDownloadType.AFFILIATED_CARD_DOWNLOAD_1) {
            return "Login_HappyGo";
        }
        return "Login_Other";
    }

    public static void trackScreen(String screenName, String description, boolean isOpenDialog) {
        // Nothing is reported unless isOpenDialog is true.
        if (isOpenDialog) {
            Tracker2.trackScreen(screenName);
        }
    }

}
