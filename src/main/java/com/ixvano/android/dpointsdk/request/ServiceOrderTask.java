/*
 * Fetches contract info from the service-order API with a POST that carries the WebView cookies
 * for its URL. onResponseOk parses the body into a wrapper that getResponse exposes, copies the
 * common block's result code into apiResultCode, and calls onContractInfo only when that code is
 * OK. A subclass reads apiResultCode to tell the other outcomes apart: it stays null when the body
 * could not be read or had no common block.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.ServiceOrderContractInfoJsonWrapper;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 共通:サービスオーダー(契約情報)取得WebAPI
 */
public abstract class ServiceOrderTask extends ApiRequest {
    private static final String TAG = "m";

    /**
     * API result code; null until a response has been parsed.
     */
    protected ApiResultCode apiResultCode;
    private ServiceOrderContractInfoJsonWrapper response;

    ServiceOrderTask(final Context context) {
        super(context, -1, context.getString(R.string.dpointsdk_api_service_order_url));
    }

    /**
     * Called with the contract info when the API answered OK.
     */
    abstract void onContractInfo(ServiceOrderContractInfoJsonWrapper wrapper);

    /**
     * The parsed response, or null when there was none.
     */
    protected ServiceOrderContractInfoJsonWrapper getResponse() {
        return response;
    }

    @Override
    protected void onResponseOk(final HttpURLConnection connection) {
        try {
            // If the read or the parse fails, response keeps whatever it held before, which is
            // null on the first run.
            response = new Gson().fromJson(readStream(connection.getInputStream()),
                    ServiceOrderContractInfoJsonWrapper.class);
        } catch (IOException | JsonSyntaxException e) {
            DpointLog.logWarnTrace(TAG, "onResponseOk: failed to read", e);
            // Returning here leaves apiResultCode unset, so a subclass sees null rather than an
            // error code.
            return;
        }
        if (response == null || response.getCommon() == null) {
            return;
        }
        apiResultCode = response.getCommon().getConvertResultCode();
        // Any code other than OK only stays in apiResultCode, and onContractInfo is not called.
        if (apiResultCode == ApiResultCode.API_RESULT_OK) {
            onContractInfo(response);
        }
    }

    @Override
    protected HttpInfo createRequest() {
        final HttpInfo info = new HttpInfo();
        info.setUrl(url);
        info.setMethod(HttpInfo.HttpMethod.POST);
        // Cookies come from the WebView cookie store, so a session set up by a login in a WebView
        // is sent with this call.
        info.setCookie(CookieManager.getInstance().getCookie(url));
        return info;
    }
}
