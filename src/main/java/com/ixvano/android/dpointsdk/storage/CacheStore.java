/*
 * Backs one named SharedPreferences file with a single class-wide lock shared by every instance,
 * so clearing it goes through the base class's synchronized commit.
 */
package com.ixvano.android.dpointsdk.storage;

import android.content.Context;

import com.ixvano.android.dpointsdk.model.AltMarker;

/**
 * Preference store with its own lock object
 */
final class CacheStore extends PreferenceStore implements AltMarker {

    private static final Object LOCK = new Object();

    CacheStore(Context context) {
        super(context, "dpointsdk_0008");
    }

    @Override
    protected Object getLock() {
        return LOCK;
    }

    void clearPreferences() {
        clearAndCommit(newEditor());
    }

}
