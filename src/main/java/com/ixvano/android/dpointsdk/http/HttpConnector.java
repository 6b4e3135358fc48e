/*
 * Opens configured HTTP connections from an HttpInfo. openConnection rejects an empty URL and
 * builds the URL, adding GET parameters to the query. It then sets timeouts, method, caching,
 * User-Agent, cookie and content headers, and hands the connection to OcspURLConnection to
 * connect; for POST it writes the parameters to the request body. The User-Agent comes from the
 * SDK's card provider or the http.agent system property, and buildUserAgent adds the SDK version
 * name to it. Failures surface as SSLException, SocketTimeoutException, IllegalArgumentException
 * or a null return, while isNetworkAvailable separately checks the device's active network.
 */
package com.ixvano.android.dpointsdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.ocsplib.OcspURLConnection;
import com.ixvano.android.ocsplib.OcspUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Class for Create HTTPS Connection
 */
public class HttpConnector {
    private static final String TAG = "b";

    private URL buildUrl(HttpInfo.HttpMethod method, String url, String params)
            throws MalformedURLException {
        if (method == HttpInfo.HttpMethod.GET) {
            if (!TextUtils.isEmpty(params)) {
                String token = "?";
                if (url.contains(token)) {
                    token = "&";
                }
                url = url + token + params;
            }
        }

        return new URL(url);
    }

    /**
     * Returns false when the connectivity service is missing or the active network's capabilities
     * are null, and true only when the active network uses cellular, Wi-Fi or Ethernet transport.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities
                = connectivityManager.getNetworkCapabilities(
                connectivityManager.getActiveNetwork());
        if (networkCapabilities != null &&
                (networkCapabilities
                        .hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities
                                .hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities
                                .hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
            return true;
        }

        return false;
    }

    /**
     * Appends SDK tags to defaultUserAgent using the SDK version name resource; because getAppName
     * returns null, the dpointCard-only format is the one taken, so "UA" becomes "UA dpointCard("
     * plus the version name plus ")".
     */
    public String buildUserAgent(Context context,
                                 String defaultUserAgent) {
        String target = defaultUserAgent;
        String packageName = getAppName(context);
        if (TextUtils.isEmpty(packageName)) {
            String uaeFormat = "%s dpointCard(%s)";
            target = String.format(Locale.JAPAN, uaeFormat, target,
                    context.getString(R.string.sdk_version_name));
        } else {
            String uaeFormat = "%s dpointApp(%s) dpointCard(%s)";
            target = String.format(Locale.JAPAN, uaeFormat, target, packageName,
                    context.getString(R.string.sdk_version_name));
        }
        return target;
    }

    private String getAppName(Context context) {
        return null;
    }

    /**
     * Open Connection for POST/GET method.
     *
     * @param context  Application Context
     * @param httpInfo Http Information
     * @return HttpUrlConnection instance, or null if it could not be created
     * @throws SocketTimeoutException Connection timeout
     * @throws SSLException           SSL Exception like SSL handshake error or Untrusted certificate
     */
    public HttpURLConnection openConnection(
            Context context, HttpInfo httpInfo)
            throws SocketTimeoutException, SSLException {
        DpointLog.logStart(TAG, "connection:");

        HttpURLConnection conn;
        // Checked outside the try, so this IllegalArgumentException reaches the caller instead of
        // being turned into a null return by the generic catch.
        if (TextUtils.isEmpty(httpInfo.getUrl())) {
            DpointLog.logEndError(TAG, "connection:");
            throw new IllegalArgumentException("HttpInfo.url is NULL");
        }
        try {
            final URL url = buildUrl(httpInfo.getMethod(),
                    httpInfo.getUrl(), httpInfo.getParams());
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(httpInfo.getReadTimeout());
            conn.setConnectTimeout(httpInfo.getConnectTimeout());
            // Output has to be enabled before connect for the POST body written further down.
            if (httpInfo.getMethod() == HttpInfo.HttpMethod.POST) {
                conn.setDoOutput(true);
            }
            conn.setRequestMethod(httpInfo.getMethod().name());
            conn.setUseCaches(false);

            // Installs a fresh, empty CookieManager as the process-wide default handler on every
            // call, replacing whatever handler was set before.
            CookieManager cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);

            // Falls back to the platform's http.agent property when the card provider supplies no
            // User-Agent.
            String ua = SdkCore.getInstance().newCardProvider().getUserAgent();
            if (TextUtils.isEmpty(ua)) {
                ua = System.getProperty("http.agent");
            }

            DpointLog.debug(TAG,
                    "connection: set custom UA:" + ua);
            String userAgent = buildUserAgent(context, ua);

            conn.setRequestProperty("User-Agent", userAgent);

            if (!TextUtils.isEmpty(httpInfo.getCookie())) {
                DpointLog.debug(TAG,
                        "connection: set cookie:");
                conn.addRequestProperty("Cookie", httpInfo.getCookie());
            }

            conn.addRequestProperty("Content-Type", httpInfo.getContentType().getMimeType());
            // Redirects stay off unless the HttpInfo enabled them.
            conn.setInstanceFollowRedirects(httpInfo.isFollowRedirects());

            OcspUtil.init(context.getApplicationContext());
            OcspURLConnection conn_2 = new OcspURLConnection(conn);
            int connectStatus = 0;
            // connectStatus is 0 when the enable_certificate_check resource is true and 1 when it
            // is false; that value is what OcspURLConnection.connect receives.
            boolean disableCheck =
                    context.getResources().getBoolean(R.bool.enable_certificate_check);
            if (!disableCheck) {
                connectStatus += 1;
            }
            conn_2.connect(connectStatus);

            // Params are written only after connect, and only for POST; GET requests already carry
            // them in the URL.
            if ((httpInfo.getMethod() == HttpInfo.HttpMethod.POST)
                    && !TextUtils.isEmpty(httpInfo.getParams())) {
                DpointLog.debug(TAG,
                        "param:" + httpInfo.getParams());
                PrintWriter writer = new PrintWriter(conn.getOutputStream());
                writer.print(httpInfo.getParams());
                writer.close();
            }
        } catch (SSLPeerUnverifiedException | SSLHandshakeException s) {
            // These SSL exceptions are IOException subclasses, so they are caught ahead of the
            // IOException handler and rewrapped as SSLException.
            DpointLog.logWarnTrace(TAG, "connection: ssl error happened", s);
            throw new SSLException(s);
        } catch (SocketTimeoutException s) {
            DpointLog.logWarnTrace(TAG, "connection: SocketTimeoutException:", s);
            throw s;
        } catch (IOException e) {
            // Any other IOException reaches the caller as a new SocketTimeoutException without the
            // original exception attached.
            DpointLog.logWarnTrace(TAG, "connection: IOException:", e);
            throw new SocketTimeoutException();
        } catch (Exception e) {
            // Any non-IO failure, such as an unchecked exception during setup, yields null instead
            // of a thrown exception.
            DpointLog.logWarnTrace(TAG, "connection: Failed to create HttpUrlConnection", e);
            return null;
        }
        DpointLog.logEnd(TAG, "connection:");
        return conn;
    }
}
