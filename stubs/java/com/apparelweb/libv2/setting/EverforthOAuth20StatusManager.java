// Stand-in for the base library's EverforthOAuth20StatusManager: the stored OAuth status, with a device uuid made once before any login.
package com.apparelweb.libv2.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class EverforthOAuth20StatusManager {

    private final OAuthStatus mStatus = new OAuthStatus();

    private EverforthOAuth20StatusManager(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("everforth_oauth20_status", Context.MODE_PRIVATE);
        mStatus.uuid = prefs.getString("uuid", null);
        if (mStatus.uuid == null) {
            mStatus.uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", mStatus.uuid).apply();
        }
    }

    public static EverforthOAuth20StatusManager getInstance(Context context) {
        return new EverforthOAuth20StatusManager(context);
    }

    public OAuthStatus get() {
        return mStatus;
    }

    public static class OAuthStatus {
        public String uuid;
    }
}
