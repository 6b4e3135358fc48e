// Stand-in for the base library's RequestPoolManager: sends follow/like changes and keeps each one locally until the server has taken it.
package com.apparelweb.libv2.net;

import android.content.Context;

import com.apparelweb.libv2.model.BaseCacheModel;

import java.util.HashMap;
import java.util.Map;

public class RequestPoolManager {

    private static RequestPoolManager instance;

    private final JsonCacheManager mClient;
    /** id -> the change not yet taken by the server */
    private final Map<String, Pending> mPending = new HashMap<>();

    private RequestPoolManager(JsonCacheManager client) {
        mClient = client;
    }

    public static synchronized RequestPoolManager getInstance(Context context, JsonCacheManager client) {
        if (instance == null) {
            instance = new RequestPoolManager(client);
        }
        return instance;
    }

    /**
     * Sends {@code param=value} to baseUrl + id with the given method ("PUT" or "POST"); until the
     * server answers OK, isFollow gives this value and contains(kind) is true.
     */
    public synchronized void addRquestFollow(String baseUrl, final String id, String method, String param,
                                             boolean value, String kind) {
        final Pending pending = new Pending(kind, value);
        mPending.put(id, pending);
        Map<String, String> params = new HashMap<>();
        params.put(param, String.valueOf(value));
        JsonCacheManager.OnLoadListener<BaseCacheModel> listener = new JsonCacheManager.OnLoadListener<BaseCacheModel>() {
            @Override
            public void onLoad(String url, BaseCacheModel model) {
                if (!"OK".equals(model.getStatus())) {
                    return;
                }
                synchronized (RequestPoolManager.this) {
                    if (mPending.get(id) == pending) {
                        mPending.remove(id);
                    }
                }
            }

            @Override
            public void onFailAccess(String url, String message, int statusCode, boolean networkError) {
            }
        };
        if ("POST".equalsIgnoreCase(method)) {
            mClient.requestPost(baseUrl + id, BaseCacheModel.class, params, listener);
        } else {
            mClient.requestPut(baseUrl + id, BaseCacheModel.class, params, listener);
        }
    }

    /** @return the value of a change still pending for the id, else the server's value */
    public synchronized boolean isFollow(String id, boolean serverValue) {
        Pending pending = mPending.get(id);
        return pending != null ? pending.value : serverValue;
    }

    /** @return whether a change of that kind is still pending */
    public synchronized boolean contains(String kind) {
        for (Pending pending : mPending.values()) {
            if (pending.kind.equals(kind)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void clear() {
        mPending.clear();
    }

    private static class Pending {
        final String kind;
        final boolean value;

        Pending(String kind, boolean value) {
            this.kind = kind;
            this.value = value;
        }
    }
}
