/*
 * Base for the SDK's WebAPI requests, adding three things to HttpRequestTask: looking up a string
 * resource ID by name, holding a status that subclasses set, and saving response cookies. A
 * resource name is the value of the prefix resource followed by a suffix. The status is held as an
 * ErrorCodeMapper. getStatusCode and getStatusSubCode read the status and return 0 while none has
 * been set. saveCookies hands each Set-Cookie header to the shared WebView CookieManager under the
 * request's current url.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.webkit.CookieManager;

import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * WebAPI呼び出し
 */
abstract class ApiRequest extends HttpRequestTask {
    /**
     * ID of a string resource whose value is the first part of every resolved resource name.
     */
    private final int resourceNamePrefixResId;

    /**
     * Last status set by a subclass; null means no status has been recorded yet.
     */
    private ErrorCodeMapper statusInfo;

    ApiRequest(final Context context,
               final int resourceNamePrefixResId,
               final String url
    ) {
        super(context, url);
        this.resourceNamePrefixResId = resourceNamePrefixResId;
    }

    /**
     * 引数から実際に使用するリソースID値を取得
     *
     * @param suffix リソース名のサフィクス
     * @return リソースID、-1の場合は取得失敗
     */
    int resolveResourceId(final String suffix) {
        final String name;

        final Context context = getContext();
        if (context != null) {
            // Example: if the prefix resource holds "x_" and the suffix is "503", this looks up
            // the string resource named "x_503" in the app's own package. -1 is returned only when
            // there is no context; an unknown name makes getIdentifier return 0.
            String key = context.getString(resourceNamePrefixResId) + suffix;
            name = key;
            return context.getResources().getIdentifier(name, "string", context.getPackageName());
        }
        return -1;
    }

    void setStatusInfo(final ErrorCodeMapper statusInfo) {
        this.statusInfo = statusInfo;
    }

    /**
     * 文字列リソースの値をサフィクスとして、実際に使用するリソースID値を取得
     *
     * @param keyResource サフィクスを値に持つ文字列リソースID
     * @return リソースID、-1の場合は取得失敗
     */
    int resolveResourceIdFromKey(final int keyResource) {
        final String name;
        final int resourceId;

        final Context context = getContext();
        if (context != null) {
            // The suffix is itself read from a string resource, and then the same
            // prefix-plus-suffix lookup is done.
            String key = getContext().getString(keyResource);

            name = context.getString(resourceNamePrefixResId) + key;
            resourceId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        } else {
            resourceId = -1;
        }
        return resourceId;
    }

    /**
     * HTTPS通信でAPIから返却されたヘッダーのcookieを保存
     *
     * @param connection HttpsURLConnectionからのレスポンス
     */
    void saveCookies(final HttpURLConnection connection) {
        final List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
        // A response with no Set-Cookie header leaves the cookie store unchanged.
        if (cookies == null) {
            return;
        }
        DpointLog.debug("i", " saveCookies:" + cookies);
        for (String cookie : cookies) {
            final CookieManager manager = CookieManager.getInstance();
            // Cookies are stored against the current url, which a redirect may already have
            // replaced.
            manager.setCookie(url, cookie);
        }
    }

    protected int getStatusCode() {
        // 0 means no status has been set.
        return statusInfo != null ? statusInfo.getIdResource() : 0;
    }

    /**
     * @return ステータス情報
     */
    protected ErrorCodeMapper getStatusInfo() {
        return statusInfo;
    }

    protected int getStatusSubCode() {
        return statusInfo != null ? statusInfo.getMessageResource() : 0;
    }
}
