// Stand-in for the base library's AppSettingManager: the app's settings in SharedPreferences ("" and false for missing keys).
package com.apparelweb.libv2.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettingManager {

    private final SharedPreferences mPrefs;

    public AppSettingManager(Context context) {
        mPrefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public void setString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }
}
