package com.ixvano.android.dpointsdk.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvano.android.dpointsdk.datamodel.StoreData;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Downloads a store config (GET) and parses it. Exactly one hook fires per run: onResponse for an
 * HTTP 200 (storeData is null when the body does not parse or validate), onDownloadFailed for
 * every other result.
 */
public abstract class BaseRequest extends HttpRequestTask {

    /**
     * The parsed and validated store config, or null.
     */
    protected StoreData storeData;
    /**
     * Names the request in logs.
     */
    protected String tag;

    protected BaseRequest(Context context, String url) {
        super(context, url);
    }

    /**
     * Checks the parsed config.
     *
     * @return true when the config can be used
     */
    protected abstract boolean validate(StoreData data);

    @Override
    protected HttpInfo createRequest() {
        HttpInfo info = new HttpInfo();
        info.setUrl(url);
        info.setMethod(HttpInfo.HttpMethod.GET);
        return info;
    }

    @Override
    protected void onResponseOk(HttpURLConnection connection) {
        try {
            // An empty body makes Gson return null, so validate can be handed null.
            StoreData data = new Gson().fromJson(readStream(connection.getInputStream()), StoreData.class);
            // A body that parses but fails validate also leaves storeData null. onResponse then
            // sees null for both bad JSON and an unusable config.
            storeData = validate(data) ? data : null;
        } catch (IOException | JsonParseException e) {
            DpointLog.logWarnTrace(tag, "failed to read store data", e);
            storeData = null;
        }
        // Runs after storeData is set, even when reading failed, so it fires once for every HTTP
        // 200.
        onResponse(connection);
    }

    @Override
    protected void setErrorCode(int code) {
        // Every non-200 result reaches onDownloadFailed here, after the base class has recorded
        // the code.
        super.setErrorCode(code);
        onDownloadFailed(code);
    }

    /**
     * Called once when the server answered HTTP 200.
     */
    protected void onResponse(HttpURLConnection connection) {
    }

    /**
     * Called once when the download failed; responseCode holds the HTTP status or local error.
     */
    protected void onDownloadFailed(int errorCode) {
        DpointLog.logWarn(tag, "store data download failed:" + errorCode);
    }
}
