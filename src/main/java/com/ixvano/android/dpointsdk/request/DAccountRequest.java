/*
 * Fetches the masked account ID and stores it through the card provider. Only a 200 response
 * reaches onResponseOk. A failure to read the body, unparseable JSON, a non-OK result code,
 * missing data or an empty ID all store null. No status is ever set, so getStatusCode stays 0.
 * Redirects are followed by replacing url with the Location header and reconnecting, the same way
 * as in CardNumberRequest.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.DAccountInfoJsonModel;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 共通:dアカウント取得WebAPI
 */
public class DAccountRequest extends ApiRequest {
    private static final String TAG = "g";

    /**
     * コンストラクタ
     */
    DAccountRequest(final Context context) {
        // This class never resolves status resources, so no name-prefix resource is given.
        super(context, -1, context.getString(R.string.dpointsdk_api_d_account));
    }

    /**
     * HttpURLConnectionの結果分析処理
     *
     * @param result 分析対象の文字列
     * @return 取得成功時true
     */
    private boolean parseAccountInfo(final String result) {
        DpointLog.logStart(TAG, ".parseJson:");
        DpointLog.debug(TAG, ".parseJson: data[" + result + "]");
        final Gson gson = new Gson();

        final DAccountInfoJsonModel llDataModel;
        try {
            llDataModel = gson.fromJson(result, DAccountInfoJsonModel.class);
        } catch (JsonSyntaxException e) {
            DpointLog.logWarnTrace(TAG, "failed parseJson", e);
            return false;
        }

        if (llDataModel == null || llDataModel.getCommon() == null) {
            DpointLog.logWarn(TAG, ".parseJson: failed parse:");
            return false;
        }
        final ApiResultCode mApiResultCode = llDataModel.getCommon().getConvertResultCode();

        DpointLog.logDebug(TAG, ".parseJson: mApiResultCode->"
                + (mApiResultCode != null ? mApiResultCode.getCode() : null));
        // A null result code also fails here, because null never equals API_RESULT_OK.
        if (mApiResultCode != ApiResultCode.API_RESULT_OK) {
            DpointLog.logWarn(TAG, ".parseJson: api result code error:");
            return false;
        }
        final DAccountInfoJsonModel.Data mData = llDataModel.getData();
        if (mData == null) {
            DpointLog.logWarn(TAG, ".parseJson: failed parse: data is null");
            return false;
        }

        final String maskDocomoId = mData.getMaskedDocomoId();
        // A null ID and an empty ID are both rejected.
        if (TextUtils.isEmpty(maskDocomoId)) {
            return false;
        }
        storeMaskedDocomoId(maskDocomoId);
        return true;
    }

    private void storeMaskedDocomoId(final String maskDocomoId) {
        SdkCore.getInstance().newCardProvider().setPointValue(maskDocomoId);
    }

    private void clearAccount() {
        SdkCore.getInstance().newCardProvider().setPointValue(null);
    }

    @Override
    protected void onResponseOk(final HttpURLConnection connection) {
        DpointLog.logStart(TAG, ".onHttpResultOK:");
        final String result;
        try {
            result = readStream(connection.getInputStream());
        } catch (IOException e) {
            DpointLog.logWarnTrace(TAG, "onHttpResultOK: catch IOException", e);
            clearAccount();
            return;
        }

        // Any parse failure clears the stored value, so an earlier ID is not kept.
        if (!parseAccountInfo(result)) {
            clearAccount();
        }
        DpointLog.logEnd(TAG, ".onHttpResultOK:");
    }

    @Override
    protected Void handleRedirect(final HttpURLConnection connection) {
        url = connection.getHeaderField("Location");
        return execHttpConnection();
    }

    @Override
    protected HttpInfo createRequest() {
        final HttpInfo info = new HttpInfo();
        info.setUrl(url);
        info.setMethod(HttpInfo.HttpMethod.POST);  // HTTPメソッド

        final CookieManager manager = CookieManager.getInstance();
        info.setCookie(manager.getCookie(url));
        return info;
    }
}
