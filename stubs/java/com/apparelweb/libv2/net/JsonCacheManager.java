// Stand-in for the base library's JsonCacheManager: GET/POST/PUT over Volley, JSON read by Gson (RSS when the model is BaseRSSModel), with a URL-keyed cache.
package com.apparelweb.libv2.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.apparelweb.libv2.model.BaseRSSModel;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonCacheManager {

    /** Answers for one request: exactly one of the two calls, on the main thread. */
    public interface OnLoadListener<T> {
        void onLoad(String url, T model);

        /**
         * @param message    the response body, or the error's text when there was none
         * @param statusCode the HTTP status, or 0 when no response came
         * @param networkError true when no response came (no connection, timeout)
         */
        void onFailAccess(String url, String message, int statusCode, boolean networkError);
    }

    /** How long requestGet answers from a cached body. */
    private static final long CACHE_LIFETIME_MS = 10 * 60 * 1000L;

    private static final Map<String, CacheEntry> sCache = new HashMap<>();
    private static RequestQueue sQueue;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    public JsonCacheManager(Context context) {
        mContext = context.getApplicationContext();
    }

    static synchronized RequestQueue queue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    /** GET answered from a cached body younger than the cache lifetime, else from the network. */
    public <T> void requestGet(String url, Class<T> cls, OnLoadListener<T> listener) {
        if (!answerFromCache(url, cls, listener, CACHE_LIFETIME_MS)) {
            send(Request.Method.GET, url, cls, null, listener);
        }
    }

    /** GET from the network; the body is still cached. */
    public <T> void requestCachelessGet(String url, Class<T> cls, OnLoadListener<T> listener) {
        send(Request.Method.GET, url, cls, null, listener);
    }

    /** GET answered from any cached body, however old, else from the network. */
    public <T> void requestFastGet(String url, Class<T> cls, OnLoadListener<T> listener) {
        if (!answerFromCache(url, cls, listener, Long.MAX_VALUE)) {
            send(Request.Method.GET, url, cls, null, listener);
        }
    }

    public <T> void requestPost(String url, Class<T> cls, Map<String, String> params, OnLoadListener<T> listener) {
        send(Request.Method.POST, url, cls, params, listener);
    }

    public <T> void requestPut(String url, Class<T> cls, Map<String, String> params, OnLoadListener<T> listener) {
        send(Request.Method.PUT, url, cls, params, listener);
    }

    /** POST of the queued user-action logs. */
    public <T> void requestPostLog(String url, Class<T> cls, Map<String, String> params, OnLoadListener<T> listener) {
        send(Request.Method.POST, url, cls, params, listener);
    }

    /** Drops the cached bodies of an endpoint: the URLs that are the given one with any query. */
    public void clearEndpoint(String baseUrl) {
        String endpoint = stripQuery(baseUrl);
        synchronized (sCache) {
            for (Iterator<String> it = sCache.keySet().iterator(); it.hasNext(); ) {
                if (stripQuery(it.next()).equals(endpoint)) {
                    it.remove();
                }
            }
        }
    }

    public void clearStartWith(String prefix) {
        synchronized (sCache) {
            for (Iterator<String> it = sCache.keySet().iterator(); it.hasNext(); ) {
                if (it.next().startsWith(prefix)) {
                    it.remove();
                }
            }
        }
    }

    public void clearAllCache() {
        synchronized (sCache) {
            sCache.clear();
        }
    }

    public void requestCacheClear() {
        clearAllCache();
    }

    private static String stripQuery(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    private <T> boolean answerFromCache(final String url, Class<T> cls, final OnLoadListener<T> listener, long maxAge) {
        CacheEntry entry;
        synchronized (sCache) {
            entry = sCache.get(url);
        }
        if (entry == null || System.currentTimeMillis() - entry.time > maxAge) {
            return false;
        }
        final T model;
        try {
            model = parse(entry.body, cls);
        } catch (Exception e) {
            return false;
        }
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoad(url, model);
                }
            });
        }
        return true;
    }

    private <T> T parse(String body, Class<T> cls) throws Exception {
        if (BaseRSSModel.class.isAssignableFrom(cls)) {
            return cls.cast(BaseRSSModel.parse(body));
        }
        T model = mGson.fromJson(body, cls);
        if (model == null) {
            throw new IllegalStateException("empty response");
        }
        return model;
    }

    private <T> void send(int method, final String url, final Class<T> cls, final Map<String, String> params,
                          final OnLoadListener<T> listener) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                T model;
                try {
                    model = parse(body, cls);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailAccess(url, body, 200, false);
                    }
                    return;
                }
                if (method == Request.Method.GET) {
                    synchronized (sCache) {
                        sCache.put(url, new CacheEntry(body));
                    }
                }
                if (listener != null) {
                    listener.onLoad(url, model);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener == null) {
                    return;
                }
                NetworkResponse response = error.networkResponse;
                if (response == null) {
                    listener.onFailAccess(url, String.valueOf(error.getMessage()), 0, true);
                } else {
                    listener.onFailAccess(url, text(response), response.statusCode, false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success(text(response), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setShouldCache(false);
        queue(mContext).add(request);
    }

    /** The response body in the charset its headers name, UTF-8 by default. */
    private static String text(NetworkResponse response) {
        return new String(response.data != null ? response.data : new byte[0],
                Charset.forName(HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name())));
    }

    private static class CacheEntry {
        final String body;
        final long time = System.currentTimeMillis();

        CacheEntry(String body) {
            this.body = body;
        }
    }
}
