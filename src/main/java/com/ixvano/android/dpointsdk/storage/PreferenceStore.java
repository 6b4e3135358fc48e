/*
 * Gives lazy access to one private SharedPreferences file, with subclasses supplying the lock that
 * serializes commits and applies. Editors come from the cached preferences instance, and any write
 * that resets the cache makes the next getPreferences call fetch the file again.
 */
package com.ixvano.android.dpointsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.util.List;

/**
 * Helper class for accessing settings in internal storage
 */
abstract class PreferenceStore {

    final Context context;
    private final String prefsName;
    /**
     * Null until first read; reset by clearAndCommit, resetCache and applies that ask for it.
     */
    private SharedPreferences cachedPrefs = null;

    PreferenceStore(Context context, String preferenceName) {
        super();
        this.context = context;
        prefsName = preferenceName;
    }

    protected abstract Object getLock();

    /**
     * Returns null, after logging a warning, if Gson serialization throws.
     */
    String toJson(List<?> list) {
        String value;
        try {
            value = new Gson().toJson(list);

        } catch (Exception e) {
            DpointLog.logWarn("b", "JSONArray error");
            return null;
        }
        return value;

    }
    void clearAndCommit(SharedPreferences.Editor editor) {
        synchronized (getLock()) {
            editor.clear().commit();
        }
        cachedPrefs = null;
    }

    void applyEdit(SharedPreferences.Editor editor, boolean clearCache) {
        synchronized (getLock()) {
            editor.apply();
        }

        if (clearCache) {
            cachedPrefs = null;
        }
    }

    void applyAndReset(SharedPreferences.Editor editor) {
        applyEdit(editor, true);
    }

    void resetCache() {
        cachedPrefs = null;
    }

    SharedPreferences.Editor newEditor() {
        return getPreferences().edit();
    }

    SharedPreferences getPreferences() {
        // Fetched once and reused until one of the reset paths sets it back to null.
        if (cachedPrefs == null) {
            cachedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return cachedPrefs;
    }
}
