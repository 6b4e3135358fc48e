/*
 * Keeps the history as one comma-joined string under the key "ids", in preferences named by the
 * caller.
 */
package com.seldezo.androidstudiotemplate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 読み取った商品IDの履歴をPreferenceに新しい順で保存する
 */
public class ScanLogManager {

    private final SharedPreferences mPref;

    public ScanLogManager(Context context, String prefName) {
        mPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public void addScanId(String id) {
        String ids = mPref.getString("ids", "");
        // The new ID goes in front: stored "b,a" plus "c" becomes "c,b,a". The history has no
        // length limit.
        mPref.edit().putString("ids", ids.isEmpty() ? id : id + "," + ids).apply();
    }
}
