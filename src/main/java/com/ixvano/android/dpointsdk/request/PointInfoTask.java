/*
 * Base for club point info requests. It POSTs a body fixed at construction, with WebView cookies,
 * to a URL taken from a string resource, and follows every redirect through the Location header. A
 * successful body is parsed in two subclass stages. parseCommon gives the overall result code.
 * Only on API_RESULT_OK is parsePointInfo used; its code replaces resultCode and its ClubInfo may
 * become pointInfo. API error codes are turned into ErrorCodeMapper status info in onResponseOk,
 * and failed HTTP codes in onPostExecute.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.webkit.CookieManager;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.clubnumber.ClubInfo;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.io.IOException;
import java.net.HttpURLConnection;

/** d.point
 *  マイクラブ情報取得 通信処理.
 *
 */

abstract class PointInfoTask extends ApiRequest {

    /** クラスID. */
    private static final String TAG = "b";
    /**
     * When true, setStatusInfo(ClubInfo) rejects club info that reports itself invalid.
     */
    private final boolean requiresValid;
    private final String requestBody;
    /**
     * Null until a body is parsed. After an OK common result, it holds the code from
     * parsePointInfo rather than the common one.
     */
    ApiResultCode resultCode;

    /**
     * Set only when the detailed result code is non-null and not business premium; otherwise it
     * stays null.
     */
    private ClubInfo pointInfo;

    /**
     * コンストラクタ.
     *
     * @param context このアプリケーションのContext
     */
    PointInfoTask(final Context context, final boolean requiresValid,
            final int urlResourceId, final String requestBody) {
        super(context, R.string.point_info_resource_name,context.getString(urlResourceId));
        this.requiresValid = requiresValid;
        this.requestBody = requestBody;
    }

    /**
     * onResponseOk treats a null return as a parse failure and reports it with the generic
     * other-status id.
     */
    abstract Common parseCommon(final String responseString);

    /**
     * 特定APIレスポンスからd.point情報を切り出す.
     * @param responseString APIレスポンスJSON {@link String}
     * @return PointInfoResult {@link PointInfoResult}
     */
    abstract PointInfoResult parsePointInfo(final String responseString);

    @Override
    protected HttpInfo createRequest() {
        final HttpInfo httpInfo = new HttpInfo();
        httpInfo.setUrl(this.url);
        httpInfo.setMethod(HttpInfo.HttpMethod.POST);
        // Cookie設定
        final CookieManager cookieManager = CookieManager.getInstance();
        // Cookies come from the shared WebView CookieManager for the current URL.
        httpInfo.setCookie(cookieManager.getCookie(this.url));
        httpInfo.setParams(this.requestBody);
        return httpInfo;
    }

    @Override
    protected Void handleRedirect(final HttpURLConnection connection) {
        DpointLog.logStart(TAG, ".onHttpResultRedirect:");
        // Any redirect is followed. this.url must be updated before execHttpConnection so that the
        // repeated request targets the Location value.
        this.url = connection.getHeaderField("Location");
        this.readResponseDate(connection);
        DpointLog.logEnd(TAG,".onHttpResultRedirect:");
        return this.execHttpConnection();
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        DpointLog.logStart(TAG, ".doInBackground:");
        // -1000 and -1002 are only logged as offline here; their status info is set in
        // onPostExecute.
        super.doInBackground(voids);
        if(this.responseCode == -1000
            || this.responseCode == -1002) {
            DpointLog.debug(TAG,".doInBackground:offline");
        }
        DpointLog.logEnd(TAG, ".doInBackground:");
        return null;
    }

    @Override
    protected void onResponseOk(final HttpURLConnection connection) {
        DpointLog.logStart(TAG, ".onHttpResultOK:");
        final String responseString;
        try {
            // A read failure sets the generic other-status error and stops before any parsing.
            responseString = this.readStream(connection.getInputStream());
        } catch (IOException e) {
            DpointLog.logWarnTrace(TAG, "onSuccess: catch IOException", e);
            setStatusInfo(new ErrorCodeMapper(R.string.error_message_point_info_api, resolveResourceIdFromKey(R.string.status_other)));
            return;
        }
        final Common common = this.parseCommon(responseString);
        if (common == null) {
            DpointLog.logWarn(TAG, "Json parsing failed");
            setStatusInfo(new ErrorCodeMapper(R.string.error_message_point_info_api, resolveResourceIdFromKey(R.string.status_other)));
            return;
        }
        // resultCode is assigned before the null check, so a body with no recognisable code leaves
        // it null.
        final ApiResultCode commonResultCode = common.getConvertResultCode();
        this.resultCode = commonResultCode;
        if (commonResultCode != null) {
            switch (this.resultCode) {
                case API_RESULT_OK: {
                    final PointInfoResult unit = this.parsePointInfo(responseString);
                    // The detailed parse decides the final code. Null is an error. Business
                    // premium returns without storing point info or setting status. Any other code
                    // stores the parsed ClubInfo.
                    this.resultCode = unit.resultCode;
                    if (this.resultCode == null) {
                        DpointLog.logDebug(TAG, "invalid stage pointInfoUnit");
                        setStatusInfo(new ErrorCodeMapper(R.string.error_message_point_info_api,
                                resolveResourceIdFromKey(R.string.status_other)));
                        return;
                    } else if (this.resultCode == ApiResultCode.API_RESULT_OK_BUSINESS_PREMIUM) {
                        DpointLog.logDebug(TAG, "changed to business_premium status");
                        return;
                    } else {
                        DpointLog.logDebug(TAG, " point info updated");
                        pointInfo = unit.pointInfo;
                    }
                    break;
                }
                // These API error codes take their message id from the code's own string via
                // getCode; every other code falls to the generic id.
                case ERR_BACKUP_CENTER_RETURN:
                case ERR_PARAMETER:
                case ERR_USER:
                case ERR_SYSTEM:
                case ERR_MAINTENANCE:
                case ERR_GET_USER:
                    setStatusInfo(new ErrorCodeMapper(R.string.error_message_point_info_api,
                            resolveResourceId(this.resultCode.getCode())));
                    break;
                default:
                    DpointLog.logDebug(TAG, "invalid api code:" + this.resultCode);
                    setStatusInfo(new ErrorCodeMapper(R.string.error_message_point_info_api,
                            resolveResourceIdFromKey(R.string.status_other)));
            }
        } else {
            setStatusInfo(new ErrorCodeMapper(R.string.error_message_point_info_api,
                    resolveResourceIdFromKey(R.string.status_other)));
        }
        DpointLog.logEnd(TAG, ".onHttpResultOK:");
    }

    @Override
    protected void onPostExecute(final Void aVoid) {
        DpointLog.logStart(TAG, ".onPostExecute:");
        // A 200 sets nothing here, so any status set in onResponseOk is kept. Listed HTTP errors
        // use the code as a resource key; for example, 404 looks up "404". -1000, -1002 and -1005
        // have fixed message and id pairs.
        switch (this.responseCode) {
            case HttpURLConnection.HTTP_OK:
                // Do nothing
                break;
            case 400:
            case 404:
            case 408:
            case 413:
            case 500:
            case 501:
            case 503:
                setStatusInfo(new ErrorCodeMapper(R.string.error_message_point_info_api,
                        resolveResourceId(String.valueOf(this.responseCode))));
                break;
            case -1000:
                setStatusInfo(new ErrorCodeMapper(R.string.error_message_network_connect,
                        R.string.error_id_network_connect));
                break;
            case -1002:
                setStatusInfo(new ErrorCodeMapper(R.string.error_message_point_info_api_timeout,
                        R.string.error_id_point_info_api_timeout));
                break;
            case -1005:
                setStatusInfo(new ErrorCodeMapper(R.string.error_message_point_info_api,
                        R.string.error_id_point_info_api_server_certificate_revocation));
                break;
            default:
                DpointLog.logWarn(TAG, ".onPostExecute: HTTP response: FAILED responseCode(" + this.responseCode + ")");
                setStatusInfo(new ErrorCodeMapper(R.string.error_message_point_info_api,
                        resolveResourceIdFromKey(R.string.status_other)));
        }

        DpointLog.logEnd(TAG, ".onPostExecute:mErrorMessageId:" + this.responseCode + " :");
    }

    /**
     * Returns false only when requiresValid is set and the club info reports itself invalid, and
     * true otherwise. It stores nothing.
     */
    boolean setStatusInfo(ClubInfo clubInfo){
        if(requiresValid && clubInfo.isInvalid()) return false;
        return true;
    }

    ClubInfo getPointInfo() {
        return pointInfo;
    }

    /**
     * Pairs the detailed result code with the parsed club info. pointInfo is read only when
     * resultCode is non-null and not business premium.
     */
    static class PointInfoResult {

        /** d.pointクラブ情報
         * @see  ClubInfo
         */
        final ClubInfo pointInfo;
        final ApiResultCode resultCode;

        PointInfoResult(final ApiResultCode resultCode, final ClubInfo clubInfo) {
            this.resultCode = resultCode;
            this.pointInfo = clubInfo;
        }
    }
}
