/*
 * Sends a limit point setting request as a JSON POST and turns the outcome into stored point data
 * or an error status. The constructor builds the request body once from the route password.
 * createRequest adds the URL, the cookie the WebView CookieManager holds for that URL, and 5000 ms
 * timeouts. On an OK response, onResponseOk reads the body and parseJson checks it step by step;
 * on success it saves the limit info, sends a point balance event and passes the computed limit
 * time to the SDK notifier. A failure on that path resets the stored point data instead, and
 * onPostExecute afterwards maps any other response code to an error status.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.LimitPointJsonModel;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.LimitAvailPointInfo;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.LimitPointInfo;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;
import com.ixvano.android.dpointsdk.utils.CacheExpiry;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To execute limit point setting API
 */
public class LimitPointSettingTask extends com.ixvano.android.dpointsdk.request.ApiRequest {

    /**
     * Log tag
     */
    private static final String logTag = "s";
    /**
     * to store Api Result Code
     */
    protected ApiResultCode apiResultCode;
    /**
     * to store request parameters o post server
     */
    private final String mRequestParams;

    /**
     * constructor
     *
     * @param context       require
     * @param routePassword route password
     */
    protected LimitPointSettingTask(Context context, String routePassword) {
        super(context,
                R.string.limit_point_setting_change_resource_name,
                context.getString(R.string.dpointsdk_api_set_point_limit_url));
        // The body is built once here from the route password and reused for every connection,
        // including a redirected one; it is null when building the JSON threw.
        this.mRequestParams = createRequestParameter(routePassword);
    }

    /**
     * Calculate the limit time
     *
     * @param limitInfo limit info
     * @return limit time which calculated.
     */
    private long calcLimitTime(LimitAvailPointInfo limitInfo) {
        // The expiry is derived from the remaining-limit start and extension times together with
        // the inherited responseDate and responseTimeMillis, so it depends on values recorded
        // while the response was handled.
        CacheExpiry limitTimeOperator = new CacheExpiry(limitInfo.getRemLimitStartTime(),
                limitInfo.getRemLimitExtTime(), responseDate, responseTimeMillis);
        return limitTimeOperator.getExpiryTime();
    }

    /**
     * Convert ApiResultCode
     *
     * @param resultCode response result code
     * @return ApiResultCode
     */
    private ApiResultCode normalizeResultCode(ApiResultCode resultCode) {
        // Switching on a null enum would throw NullPointerException, so a missing code is turned
        // into ERR_OTHER before the switch.
        if (resultCode == null) {
            return ApiResultCode.ERR_OTHER;
        }
        // Only the listed codes pass through unchanged and everything else becomes ERR_OTHER; for
        // example ERR_NO_MEMBER is kept, while API_RESULT_OK_BUSINESS_PREMIUM is turned into
        // ERR_OTHER.
        switch (resultCode) {
            case API_RESULT_OK:
            case ERR_BACKUP_CENTER_RETURN:
            case ERR_SESSION_DISCONNECTED:
            case ERR_FAILURE_AUTH_USER:
            case ERR_USER:
            case ERR_SYSTEM:
            case ERR_MAINTENANCE:
            case ERR_GET_USER:
            case ERR_PARAMETER:
            case ERR_NO_AUTH:
            case ERR_NO_MEMBER:
            case ERR_BUSINESS_PREMIUM:
                break;
            default:
                resultCode = ApiResultCode.ERR_OTHER;
                break;
        }
        return resultCode;
    }

    /**
     * callback of onPostExecute
     *
     * @param aVoid void
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        // The superclass runs first, then the status is chosen from responseCode; for 200 nothing
        // is set here because onResponseOk and parseJson have already recorded any error, so a
        // failed parse keeps its status.
        super.onPostExecute(aVoid);
        // Generates error information corresponding to http status code.
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                // do nothing
                break;
            // -1005 is paired with the SSL error status key under the generic setting-change
            // message.
            case -1005:
                int statusId = resolveResourceIdFromKey(R.string.status_ssl_error);
                notifyErrorMessage(statusId);
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
            case HttpURLConnection.HTTP_ENTITY_TOO_LARGE:
            case HttpURLConnection.HTTP_UNAVAILABLE:
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                // These HTTP errors look up a resource by the status number as text, so 404 is
                // looked up as "404".
                int resId = resolveResourceId(String.valueOf(responseCode));
                notifyErrorMessage(resId);
                break;
            case -1002:
                // -1002 and -1000 use their own message and id pairs instead of the generic
                // setting-change message.
                int messageId = R.string.error_message_limit_point_setting_change_api_timeout;
                int idId = R.string.error_id_limit_point_setting_change_api_timeout;
                notifyError(messageId, idId);
                break;
            case -1000:
                int messageResId = R.string.error_message_network_connect;
                int idResId = R.string.error_id_network_connect;
                notifyError(messageResId, idResId);
                break;
            default:
                // Any code not listed, such as 401 or 403, falls back to the other status.
                int errorId = R.string.status_other;
                notifyErrorMessage(resolveResourceIdFromKey(errorId));
                break;
        }
    }

    /**
     * callback of http request status OK
     *
     * @param connection http connection
     */
    @Override
    protected void onResponseOk(HttpURLConnection connection) {
        DpointLog.logStart(logTag, ".onHttpResultOK:");

        String data;
        try {
            // The whole body is read before parsing; a read failure clears the stored point data,
            // reports the other status and skips parseJson.
            data = readStream(connection.getInputStream());
        } catch (IOException e) {
            DpointLog.logWarnTrace(logTag, "onHttpResultOK: catch IOException", e);
            resetLimitState();
            notifyErrorMessage(resolveResourceIdFromKey(R.string.status_other));
            return;
        }

        // parseJson has already recorded the error status when it returns false, so only the
        // stored point data is reset here.
        if (!parseJson(data)) {
            resetLimitState();
            return;
        }

        DpointLog.logEnd(logTag, ".onHttpResultOK:");
    }

    /**
     * callback of HTTP redirect
     *
     * @param connection http connection
     * @return Void
     */
    @Override
    protected Void handleRedirect(HttpURLConnection connection) {
        // The Location header replaces url and the whole connection runs again, so createRequest
        // picks up the new URL and its cookie while posting the same body.
        url = connection.getHeaderField("Location");
        return execHttpConnection();
    }

    /**
     * Create HttpInfo
     *
     * @return HttpInfo
     */
    @Override
    protected HttpInfo createRequest() {
        HttpInfo info = new HttpInfo();
        info.setUrl(url);
        info.setParams(mRequestParams);
        info.setMethod(HttpInfo.HttpMethod.POST);
        info.setContentType(HttpInfo.ContentType.JSON);

        // The cookie is looked up for the current url on every request, so after a redirect the
        // cookies for the new URL are sent.
        CookieManager manager = CookieManager.getInstance();
        String cookie = manager.getCookie(url);

        info.setCookie(cookie);
        info.setReadTimeout(5000);
        info.setConnectTimeout(5000);
        return info;
    }

    /**
     * save the limit info
     *
     * @param limit limit info
     */
    private void saveLimitInfo(LimitAvailPointInfo limit) {
        // A new card provider is obtained for each save; the point balance event is sent only
        // after the limit info has been stored.
        DataRepository provider = SdkCore.getInstance().newCardProvider();
        provider.setLimitAvailPoint(limit);

        TrackerEvents.sendPointBalance();
    }

    /**
     * get Response Json file to get limit time info
     *
     * @param data Response Json file
     * @return Result (true :Success false:Failed)
     */
    private boolean parseJson(String data) {
        DpointLog.logStart(logTag, ".parseJson:");
        DpointLog.debug(logTag, ".parseJson: data[" + data + "]");

        Gson gson = new Gson();
        LimitPointJsonModel jsonObj;
        try {
            // Gson returns null for empty input rather than throwing, which the next check reports
            // as a parse failure.
            jsonObj = gson.fromJson(data, LimitPointJsonModel.class);
        } catch (JsonSyntaxException e) {
            // Failed to parse.
            DpointLog.logWarnTrace(logTag, "failed parseJson", e);
            int statusId = resolveResourceIdFromKey(R.string.status_other);
            notifyErrorMessage(statusId);
            return false;
        }

        if (null == jsonObj || null == jsonObj.getCommon()) {
            // Failed to parse.
            DpointLog.logWarn(logTag, ".parseJson: failed parse:");
            int statusId = resolveResourceIdFromKey(R.string.status_other);
            notifyErrorMessage(statusId);
            return false;
        }

        // The code is normalised first so codes outside this API's list are reported as ERR_OTHER;
        // the code string of the result then selects the error resource.
        apiResultCode = normalizeResultCode(jsonObj.getCommon().getConvertResultCode());
        DpointLog.logDebug(logTag, ".parseJson: mApiResultCode->" + apiResultCode.getCode());
        if (apiResultCode != ApiResultCode.API_RESULT_OK) {
            DpointLog.logWarn(logTag, ".parseJson: api result code error:");
            int ResourceId = resolveResourceId(apiResultCode.getCode());
            notifyErrorMessage(ResourceId);
            return false;
        }

        LimitPointInfo limitPoint = jsonObj.getLimitPointInfo();
        // A missing block, or one whose isInvalid returns true, is reported with the other status
        // just like a parse failure.
        if (null == limitPoint || limitPoint.isInvalid()) {
            // Failed to parse.
            DpointLog.logWarn(logTag, ".parseJson: failed parse: data is null");
            int statusId = resolveResourceIdFromKey(R.string.status_other);
            notifyErrorMessage(statusId);
            return false;
        }

        LimitAvailPointInfo limitAvailPointInfo = limitPoint.getLimitAvailPointInfo();
        if (null == limitAvailPointInfo) {
            // Failed to parse.
            int statusId = resolveResourceIdFromKey(R.string.status_other);
            notifyErrorMessage(statusId);
            return false;
        }
        // The limit info is saved before the limit time is computed and handed to the notifier.
        saveLimitInfo(limitAvailPointInfo);

        long limitTime = calcLimitTime(limitAvailPointInfo);
        SdkCore.getInstance().getNotifier().setLimitValue(limitTime);
        return true;
    }

    /**
     * reset limit state
     */
    private void resetLimitState() {
        DataRepository dataRepository = SdkCore.getInstance().newCardProvider();
        // Clears the stored point data after a failed response and then sends a point balance
        // event, in the same way saveLimitInfo does after a success.
        dataRepository.resetPointData();

        TrackerEvents.sendPointBalance();
    }

    /**
     * to notify error
     *
     * @param messageId resource id of error message
     * @param idId      resource id of error id
     */
    private void notifyError(int messageId, int idId) {
        // Wraps the message and id resources in an ErrorCodeMapper and records it as this task's
        // status through setStatusInfo.
        ErrorCodeMapper errorMapper = new ErrorCodeMapper(messageId, idId);
        setStatusInfo(errorMapper);
    }

    /**
     * notify error of limit point setting api
     *
     * @param errorCodeId resource id of error code
     */
    private void notifyErrorMessage(int errorCodeId) {
        // Every error reported through here shares the setting-change message; only the id
        // resource varies with the cause.
        int messageId = R.string.error_message_limit_point_setting_change_api;
        int idId = errorCodeId;
        notifyError(messageId, idId);
    }

    /**
     * create post request parameter
     *
     * @param pwd password
     * @return post request parameter(JSON)
     */
    private String createRequestParameter(String pwd) {
        JSONObject json = new JSONObject();
        try {
            // Each put is guarded on its own, and if either throws JSONException the method
            // returns null instead of a partial body.
            json.put("routeauthpswd", pwd);
        } catch (JSONException e) {
            DpointLog.logWarn(logTag, ".createRequestParameter: failed create");
            return null;
        }
        try {
            json.put("rem_limit_div", "01");
        } catch (JSONException e) {
            DpointLog.logWarn(logTag, ".createRequestParameter: failed create");
            return null;
        }
        // For a password p the result is a JSON object with routeauthpswd set to p and
        // rem_limit_div set to "01".
        return json.toString();
    }

}
