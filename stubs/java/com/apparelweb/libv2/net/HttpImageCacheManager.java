// Stand-in for the base library's HttpImageCacheManager: downloads images with Volley's ImageLoader into a memory cache and sets them on views.
package com.apparelweb.libv2.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

public class HttpImageCacheManager {

    /** Told of each download; returning true means the listener has handled the view itself. */
    public interface OnLoadImageListener {
        boolean onLoadImage(Bitmap bitmap, boolean fromCache, String url, ImageView view, View baseView, Animation anim);

        boolean onFailDownload(String url, ImageView view, View baseView, Animation anim);
    }

    /** The URL last asked for each view, so that a recycled view shows only its latest image. */
    private static final Map<ImageView, String> sLatestUrl = new WeakHashMap<>();

    private final Context mContext;
    private final ImageLoader mLoader;

    public HttpImageCacheManager(Context context) {
        this(context, 4);
    }

    /** @param cacheMegabytes size of this manager's memory cache of bitmaps */
    public HttpImageCacheManager(Context context, int cacheMegabytes) {
        mContext = context.getApplicationContext();
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheMegabytes * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        mLoader = new ImageLoader(JsonCacheManager.queue(mContext), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
        mLoader.setBatchedResponseDelay(0);
    }

    public void request(String url, ImageView view, int animResId) {
        request(url, view, null, animResId, null);
    }

    public void request(String url, OnLoadImageListener listener) {
        request(url, null, null, 0, listener);
    }

    /** Downloads the image (or takes it from the cache) and shows it on the view, fading in with the animation, unless the listener handles it. */
    public void request(final String url, final ImageView view, final View baseView, int animResId,
                        final OnLoadImageListener listener) {
        final Animation anim = animResId != 0 ? AnimationUtils.loadAnimation(mContext, animResId) : null;
        if (view != null) {
            sLatestUrl.put(view, url);
        }
        if (url == null || url.isEmpty()) {
            if (listener != null) {
                listener.onFailDownload(url, view, baseView, anim);
            }
            return;
        }
        mLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                Bitmap bitmap = container.getBitmap();
                if (bitmap == null || (view != null && !url.equals(sLatestUrl.get(view)))) {
                    return;
                }
                if (listener != null && listener.onLoadImage(bitmap, isImmediate, url, view, baseView, anim)) {
                    return;
                }
                if (view != null) {
                    view.setImageBitmap(bitmap);
                    if (anim != null && !isImmediate) {
                        view.startAnimation(anim);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailDownload(url, view, baseView, anim);
                }
            }
        });
    }
}
