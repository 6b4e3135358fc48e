/*
 * Gives the SDK its host settings, mostly by reading the app's string, integer and bool resources
 * through a stored application context. A few getters return fixed values instead: no tracker,
 * Log.WARN as the log level, and no migrate design or launcher. The URL getters format their
 * resource with the store ID, and some of them take a Context argument that they use in place of
 * the stored one.
 */
package com.ixvano.android.dpointsdk;

import android.content.Context;
import android.util.Log;

import com.ixvano.android.dpointsdk.model.AppLauncher;

/**
 * The host app's settings for the SDK, read from the app's resources.
 */
public class AppSettingData {

    private final Context context;

    public AppSettingData(Context context) {
        // Keeps the application context rather than the caller's, so holding this object does not
        // hold an Activity.
        this.context = context.getApplicationContext();
    }

    public AnalyticsTracker getTracker() {
        return null;
    }

    public String getTrackingId(Context context) {
        return context.getString(R.string.dpointsdk_tracking_id);
    }

    public int getLogLevel() {
        return Log.WARN;
    }

    public String getStoreId() {
        return context.getString(R.string.dpointsdk_store_id);
    }

    public String getStoreToken() {
        return context.getString(R.string.dpointsdk_store_token);
    }

    public String getStoreFileLocalUrl(Context context) {
        // The resource is a format string whose argument is the store ID, so each store ID gives
        // its own URL.
        return context.getString(R.string.dpointsdk_store_file_local_url, getStoreId());
    }

    public String getStoreFileCommonUrl(Context context) {
        return context.getString(R.string.dpointsdk_store_file_common_url);
    }

    public String getMigrateCardDesign() {
        return null;
    }

    public String getUrlRegistrationForRealCardUrl(Context context) {
        return context.getString(R.string.url_registration_for_real_card, getStoreId());
    }

    public String getUserRegistrationUrl(Context context) {
        return context.getString(R.string.url_dpoint_user_registration, getStoreId());
    }

    public String getAnimZipPassword() {
        return context.getString(R.string.dpointsdk_anim_zip_password);
    }

    public int getFeliCaSettingUrlResIdForBanner() {
        // Returns the resource ID, not the text, so the caller resolves it.
        return R.string.dpointsdk_url_felica_setting;
    }

    public AppLauncher getDpointAppLauncher() {
        return null;
    }

    public long getScreenPauseTimeoutInterval() {
        return context.getResources().getInteger(R.integer.dpointsdk_screen_pause_timeout_ms);
    }

    public boolean isTest() {
        return context.getResources().getBoolean(R.bool.dpointsdk_is_test);
    }

    public int getBrightnessKeepTime() {
        return context.getResources().getInteger(R.integer.dpointsdk_brightness_keep_time);
    }
}
