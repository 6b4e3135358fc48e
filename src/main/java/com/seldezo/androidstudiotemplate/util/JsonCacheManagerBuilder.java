/*
 * Returns a new JsonCacheManager for the given context on each call; no instance is shared.
 */
package com.seldezo.androidstudiotemplate.util;

import android.content.Context;

import com.apparelweb.libv2.net.JsonCacheManager;

/**
 * The app's API client.
 */
public class JsonCacheManagerBuilder {

    public static JsonCacheManager build(Context context) {
        return new JsonCacheManager(context);
    }
}
