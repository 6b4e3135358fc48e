/*
 * Keeps the SDK's barcode-delay state in one private SharedPreferences file, with most keys
 * prefixed by the hashed username that saveRequestId stores. Every per-user accessor first reads
 * that username, so calling them before saveRequestId throws IllegalStateException. The user-guide
 * flag is stored without a prefix and is shared by all users. The barcode-delay entry holds one of
 * two hashes built from the hashed username, the device ANDROID_ID and a one-letter marker.
 * startDelay and clearDelay write these hashes, and isTimeWindowOpen and isMaintenanceDone compare
 * against them, so a value written under another user or device never matches either check.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.Settings;

public final class RpcSettingsStore implements DelayStorage {

    private static final String PREFERENCES_FILE = "rpcsdk_preferences";
    /**
     * Keys beginning with a dot are appended to the hashed username, giving each user a separate
     * entry in the same file.
     */
    private static final String RPC_DELAY_KEY = ".rpc.barcode_r";
    private static final String RPC_DELAY_TIME_KEY = ".rpc.barcode_t";
    private static final String RPC_TC_KEY = ".rpc.terms_conditions";
    private static final String RPC_BARCODE_DELAY_KEY = ".rpc.barcode_delay";
    /**
     * Stored as-is, without the username prefix, so it is shared across users and readable before
     * any username is saved.
     */
    private static final String RPC_USER_GUIDE_KEY = ".rpc.user_guide_shown";
    private static final String HASHED_USERNAME_KEY = "rpc.hashed_username";
    private static final String NOT_SHOW_POINT = ".can_not_show_points_do_not_show_again";
    private static final String EMPTY = "";

    private final Context context;

    public RpcSettingsStore(Context context) {
        this.context = context;
    }

    /**
     * Returns the username saved by saveRequestId, or throws when none is stored or it is empty;
     * each per-user method below depends on this check.
     */
    private static String getHashedUsername(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        if(preferences.getString(HASHED_USERNAME_KEY, EMPTY).isEmpty()){
            throw new IllegalStateException("Hashed Username is not set yet.");
        }
        return preferences.getString(HASHED_USERNAME_KEY, EMPTY);
    }

    /**
     * Device-scoped identifier from Settings.Secure, mixed into the delay hashes so a stored hash
     * only matches on the device that produced it.
     */
    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Writes the per-user barcode-delay entry, which holds either the startDelay hash or the
     * clearDelay hash.
     */
    private void setBarcodeDelay(String brcDelay) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(getHashedUsername(context) + RPC_BARCODE_DELAY_KEY, brcDelay);
        editor.apply();
    }

    @Override
    public int getSavedDelay(int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        return preferences.getInt(getHashedUsername(context) + RPC_DELAY_KEY, defaultValue);
    }

    @Override
    public long getLastCheckTime(long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        return preferences.getLong(getHashedUsername(context) + RPC_DELAY_TIME_KEY, defaultValue);
    }

    @Override
    public void saveRequestId(String id) {//Save hashed username
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(HASHED_USERNAME_KEY, id);
        editor.apply();
    }

    @Override
    public void setBarcodeDelayActive(boolean barcodeDelayActive) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean(getHashedUsername(context) + RPC_TC_KEY, barcodeDelayActive);
        editor.apply();
    }

    @Override
    public boolean isDelayRunning() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        return preferences.getBoolean(getHashedUsername(context) + RPC_TC_KEY, false);
    }

    @Override
    public void saveDelay(int delay) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(getHashedUsername(context) + RPC_DELAY_KEY, delay);
        editor.apply();
    }

    @Override
    public void saveLastCheckTime(long checkTime) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putLong(getHashedUsername(context) + RPC_DELAY_TIME_KEY, checkTime);
        editor.apply();
    }

    @Override
    public void setUserGuideShown(boolean userGuideShown) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.putBoolean(RPC_USER_GUIDE_KEY, userGuideShown);
        edit.apply();
    }

    @Override
    public boolean isUserGuideShown() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        return preferences.getBoolean(RPC_USER_GUIDE_KEY, false);
    }

    public void setDoNotShowPointsAgain(boolean doNotShowPointsAgain) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.putBoolean(getHashedUsername(context) + NOT_SHOW_POINT, doNotShowPointsAgain);
        edit.apply();
    }

    /**
     * Returns true only when the stored entry equals the hash with the "f" marker, as written by
     * clearDelay; an absent entry reads as empty and yields false.
     */
    @Override
    public boolean isMaintenanceDone() {
        // The barcode delay state is stored as a hash of user, device id and a state marker
        String maintenance = PointCache.md5Hash(getHashedUsername(context) + getAndroidId(context) + "f");
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        String brcDelay = preferences.getString(getHashedUsername(context) + RPC_BARCODE_DELAY_KEY, EMPTY);
        return brcDelay.equals(maintenance);
    }

    /**
     * Writes the "f" hash first, then removes the per-user check time and saved delay in a
     * separate edit, so getSavedDelay and getLastCheckTime afterwards return their defaults.
     */
    @Override
    public void clearDelay() {
        String noDelayStr = PointCache.md5Hash(getHashedUsername(context) + getAndroidId(context) + "f");
        setBarcodeDelay(noDelayStr);

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.remove(getHashedUsername(context) + RPC_DELAY_TIME_KEY);
        edit.remove(getHashedUsername(context) + RPC_DELAY_KEY);
        edit.apply();
    }

    @Override
    public boolean isTimeWindowOpen() {
        String timeWindowStr = PointCache.md5Hash(getHashedUsername(context) + getAndroidId(context) + "p");
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        String brcDelay = preferences.getString(getHashedUsername(context) + RPC_BARCODE_DELAY_KEY, EMPTY);
        return brcDelay.equals(timeWindowStr);
    }

    @Override
    public void startDelay() {
        String timeWindowStr = PointCache.md5Hash(getHashedUsername(context) + getAndroidId(context) + "p");
        setBarcodeDelay(timeWindowStr);
    }

    public boolean isDoNotShowPointsAgain() {
        //defaults to true when not set
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Activity.MODE_PRIVATE);
        // Per user, so a newly saved username falls back to the default.
        return preferences.getBoolean(getHashedUsername(context) + NOT_SHOW_POINT, true);
    }
}
