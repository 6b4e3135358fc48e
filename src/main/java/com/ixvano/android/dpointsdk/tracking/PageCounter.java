/*
 * Counts views per URL key and returns the running count as a page dimension, holding a lock on
 * the map for each call.
 */
package com.ixvano.android.dpointsdk.tracking;

import android.net.Uri;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.model.CustomDimension;

import java.util.HashMap;

/**
 * Counts page views, keyed by the part of the URL before its path.
 */
public class PageCounter {

    private final HashMap<String, Integer> counts = new HashMap<>();

    public CustomDimension countPageView(String url) {
        synchronized (counts) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                // The key shrinks only when text follows the path: for /p then ?q=1, split gives
                // the prefix and ?q=1; with nothing after, the trailing empty piece is dropped and
                // the whole URL stays the key.
                String[] urls = url.split(path);
                if (urls.length > 1) {
                    url = urls[0];
                }
            }
            // A key seen for the first time starts at 1, giving Page_1.
            Integer index = this.counts.get(url);
            if (index != null) {
                index += 1;
            } else {
                index = 1;
            }
            this.counts.put(url, index);

            return TrackerEvents.pageEvent(index);
        }
    }
}
