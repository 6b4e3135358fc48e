// Stand-in for the base library's NewStatusManager: remembers, per preferences file, which items are new (published within the period) and unread.
package com.apparelweb.libv2.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.apparelweb.libv2.model.NewIconShowable;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewStatusManager {

    private static final String NEW = "new:";
    private static final String READ = "read:";

    private final SharedPreferences mPrefs;
    private final long mPeriod;

    public NewStatusManager(Context context, String prefName, long periodMs) {
        mPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        mPeriod = periodMs;
    }

    /** Registers the items published within the period that were not read yet, and forgets entries past it. */
    public void registAll(List<NewIconShowable> items) {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Map.Entry<String, ?> e : mPrefs.getAll().entrySet()) {
            if (!(e.getValue() instanceof Long) || now - (Long) e.getValue() > mPeriod) {
                editor.remove(e.getKey());
            }
        }
        for (NewIconShowable item : items) {
            Date date = item.getPublicAtInDate() != null ? item.getPublicAtInDate() : item.getUpdatedAtInDate();
            if (item.getId() == null || date == null || now - date.getTime() > mPeriod) {
                continue;
            }
            if (!mPrefs.contains(READ + item.getId())) {
                editor.putLong(NEW + item.getId(), date.getTime());
            }
        }
        editor.apply();
    }

    public boolean isNew(String id) {
        long time = mPrefs.getLong(NEW + id, Long.MIN_VALUE);
        return time != Long.MIN_VALUE && System.currentTimeMillis() - time <= mPeriod;
    }

    /** Marks the item as read. */
    public void consume(String id) {
        if (mPrefs.contains(NEW + id)) {
            long time = mPrefs.getLong(NEW + id, 0L);
            mPrefs.edit().remove(NEW + id).putLong(READ + id, time).apply();
        }
    }

    /** @return the number of new, unread items */
    public int count() {
        int count = 0;
        for (String key : mPrefs.getAll().keySet()) {
            if (key.startsWith(NEW) && isNew(key.substring(NEW.length()))) {
                count++;
            }
        }
        return count;
    }

    public void clear() {
        mPrefs.edit().clear().apply();
    }
}
