/*
 * Asks the country-code consent check API by POST with the WebView cookies, then turns the outcome
 * into status info. onResponseOk keeps only the result code from the common block of the body.
 * onPostExecute then maps a timeout, no network, or any HTTP or API failure to an error message
 * and an error id. A 200 answer with API OK sets no status info.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.CardNumCommonJsonModel;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * ユーザカントリーコード同意確認チェックWebAPI
 */
public class UserCountryTask extends ApiRequest {
    private static final String TAG = "u";
    protected ApiResultCode apiResultCode;

    protected UserCountryTask(final Context context) {
        super(context, R.string.check_user_country_resource_name,
                context.getString(R.string.dpointsdk_api_check_user_country_url));
    }

    @Override
    protected void onResponseOk(final HttpURLConnection connection) {
        try {
            final CardNumCommonJsonModel model = new Gson().fromJson(
                    readStream(connection.getInputStream()), CardNumCommonJsonModel.class);
            if (model != null && model.getCommon() != null) {
                // apiResultCode is set only when the body parsed and has a common block; otherwise
                // it stays null and counts as a failure below.
                apiResultCode = model.getCommon().getConvertResultCode();
            }
        } catch (IOException | JsonParseException e) {
            DpointLog.logWarnTrace(TAG, "failed parseJson", e);
        }
    }

    @Override
    protected void onPostExecute(final Void dummy) {
        // The checks run in order (timeout, then no network, then HTTP or API failure), so a local
        // error code never reaches the resource lookup.
        if (responseCode == -1002) {    // タイムアウト
            setStatusInfo(new ErrorCodeMapper(R.string.error_message_check_user_country_timeout,
                    R.string.error_id_check_user_country_timeout));
        } else if (responseCode == -1000) {    // ネットワークがダウンしている。
            setStatusInfo(new ErrorCodeMapper(R.string.error_message_network_connect, R.string.error_id_network_connect));
        } else if (responseCode != HttpURLConnection.HTTP_OK || apiResultCode != ApiResultCode.API_RESULT_OK) {
            // The HTTP status, else the API code, names the error resource; an unknown one is "other".
            final int id = resolveResourceId(responseCode != HttpURLConnection.HTTP_OK
                    ? String.valueOf(responseCode) : apiResultCode != null ? apiResultCode.getCode() : "other");
            // For example, HTTP 503 looks up "503". A 200 with API code "E01" looks up "E01". A
            // 200 whose body did not parse looks up "other". A lookup that returns 0 or less falls
            // back to the generic other id.
            setStatusInfo(new ErrorCodeMapper(R.string.error_message_check_user_country,
                    id > 0 ? id : R.string.error_id_check_user_country_other));
        }
    }

    @Override
    protected HttpInfo createRequest() {
        final HttpInfo info = new HttpInfo();
        info.setUrl(url);
        info.setMethod(HttpInfo.HttpMethod.POST);
        // Sends the WebView session cookies for this URL, as the service-order task does.
        info.setCookie(CookieManager.getInstance().getCookie(url));
        return info;
    }
}
