// Stand-in for the base library's FailOverOnLoadListener: a listener whose default failure handling tells the user the request failed.
package com.apparelweb.libv2.net;

import android.content.Context;
import android.widget.Toast;

public abstract class FailOverOnLoadListener<T> implements JsonCacheManager.OnLoadListener<T> {

    protected final Context mContext;
    protected final JsonCacheManager mClient;

    public FailOverOnLoadListener(Context context, JsonCacheManager client) {
        mContext = context;
        mClient = client;
    }

    @Override
    public void onLoad(String url, T model) {
    }

    @Override
    public void onFailAccess(String url, String message, int statusCode, boolean networkError) {
        if (mContext != null) {
            Toast.makeText(mContext.getApplicationContext(),
                    networkError ? "通信に失敗しました。" : "通信エラー (" + statusCode + ")",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
