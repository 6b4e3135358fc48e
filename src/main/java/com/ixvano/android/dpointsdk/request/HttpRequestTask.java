/*
 * AsyncTask that runs one HTTP exchange off the main thread. createRequest builds the HttpInfo;
 * after a context and network check, HttpConnector opens the connection. The response code and
 * Date header are recorded, then a 200 goes to onResponseOk and a 301, 302 or 303 to
 * handleRedirect. Any other status, or a local failure given a negative code, is stored in
 * responseCode for subclasses to read later, for example in onPostExecute. isRetryableError flags
 * the network-down and timeout codes.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.http.HttpConnector;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Scanner;

import javax.net.ssl.SSLException;

/**
 * HTTP接続実行処理
 */
public abstract class HttpRequestTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "j";

    private final WeakReference<Context> contextRef;

    protected String url;
    /**
     * Holds either the HTTP status or a negative local failure code: -1000 no network, -1001 no
     * connection, -1002 timeout, -1003 bad argument, -1004 I/O error or no context, -1005 SSL.
     */
    protected int responseCode;

    /**
     * Set together with responseDate for every response, including redirect hops.
     */
    long responseTimeMillis;
    String responseDate;

    protected HttpRequestTask(final Context context, final String url) {
        // The application context is held weakly so the task never keeps an Activity alive. If the
        // reference is cleared, getContext falls back to SdkCore.
        contextRef = new WeakReference<>(context.getApplicationContext());
        this.url = url;
    }

    protected void readResponseDate(final HttpURLConnection connection) {
        responseTimeMillis = SystemClock.elapsedRealtime();
        responseDate = connection.getHeaderField("Date");
        DpointLog.logInfo(getClass().getSimpleName(), ".setResponseHeaderDate: " + responseDate);
    }

    /**
     * 結果を文字列で読み取る
     *
     * @param inputStream 対象の入力ストリーム
     */
    protected String readStream(final InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token.
        final Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
        final String data;
        if (scanner.hasNext()) {
            data = scanner.next();
        } else {
            data = null;
            DpointLog.logWarn(TAG, "receive invalid data");
        }
        // An empty body is turned into null, so callers test only for null.
        return (TextUtils.isEmpty(data)) ? null : data;
    }

    protected Void execHttpConnection() {
        DpointLog.logStart(TAG, "execHttpConnection:");
        // SocketTimeoutException and SSLException are subclasses of IOException, so their catches
        // must come before the IOException catch.
        try {
            final HttpInfo httpInfo = createRequest();

            HttpConnector connector = new HttpConnector();

            final Context context = getContext();
            if (context == null) {
                // Shares -1004 with generic I/O failures.
                setErrorCode(-1004);
                DpointLog.logDebug(TAG, "execHttpConnection: context is null.");
                DpointLog.logEndError(TAG, "execHttpConnection:");
                return null;
            }

            if(!connector.isNetworkAvailable(context)) {
                setErrorCode(-1000);
                DpointLog.logDebug(TAG, "execHttpConnection: not connected.");
                DpointLog.logEndError(TAG, "execHttpConnection:");
                return null;
            }
            // Calls createRequest a second time just to log the URL, building a second HttpInfo.
            DpointLog.logDebug(TAG, "start connection with:" + createRequest().getUrl());
            final HttpURLConnection urlConnection = connector.openConnection(context, httpInfo);
            if (urlConnection == null) {
                setErrorCode(-1001);
                DpointLog.logWarn(TAG, "execHttpConnection: connection null.");
                DpointLog.logEndError(TAG, "execHttpConnection:");
                return null;
            }
            // getResponseCode can throw an IOException, which the catches below handle.
            responseCode = urlConnection.getResponseCode();
            readResponseDate(urlConnection);
            switch (responseCode) {
                case 200:
                    DpointLog.logDebug(TAG, "execHttpConnection: status HTTP_OK");
                    onResponseOk(urlConnection);
                    break;

                case 301:
                case 302:
                case 303:
                    DpointLog.logDebug(TAG, "execHttpConnection: HTTP response: should REDIRECT");
                    DpointLog.logEnd(TAG, "execHttpConnection:");
                    // Returns early, so the redirect handler's result and final responseCode take
                    // effect.
                    return handleRedirect(urlConnection);
                default:
                    DpointLog.logWarn(TAG, "execHttpConnection: status default");
                    // Example: a 404 is stored as 404 and handled later.
                    setErrorCode(responseCode);
                    break;
            }
        } catch (SocketTimeoutException e) {
            DpointLog.logWarnTrace(TAG, "execHttpConnection:  catch SocketTimeOutException->", e);
            setErrorCode(-1002);       // タイムアウト
        } catch (SSLException e) {
            DpointLog.logWarnTrace(TAG, "execHttpConnection:  catch SSLException->", e);
            setErrorCode(-1005);
        } catch (IllegalArgumentException e) {
            DpointLog.logWarnTrace(TAG, "execHttpConnection:  catch IllegalArgumentException->", e);
            setErrorCode(-1003);
        } catch (IOException e) {
            DpointLog.logWarnTrace(TAG, "execHttpConnection:  catch IOException->", e);
            setErrorCode(-1004);
        }
        DpointLog.logEnd(TAG, "execHttpConnection:");
        return null;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        // Runs on the AsyncTask worker thread.
        return execHttpConnection();
    }

    protected void setErrorCode(final int code) {
        responseCode = code;
    }

    /**
     * 成功処理
     */
    protected void onResponseOk(final HttpURLConnection connection) {
    }

    protected Context getContext() {
        if (contextRef != null) {
            final Context context = contextRef.get();
            if (context != null) {
                return context;
            }
        }
        // Falls back to the SdkCore context, which may also be null; execHttpConnection treats
        // that as -1004.
        return SdkCore.getInstance().getContext();
    }

    protected Void handleRedirect(final HttpURLConnection connection) {
        // By default redirects are not followed, and responseCode keeps the 3xx status.
        return null;
    }

    protected abstract HttpInfo createRequest();

    protected boolean isRetryableError() {
        // Only network-down and timeout are retryable; HTTP error statuses are not.
        switch (responseCode) {
            case -1000: // ネットワーク未接続
            case -1002: // タイムアウト
                return true;
            default:
                return false;
        }
    }
}
