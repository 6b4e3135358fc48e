/*
 * Fetches a route password with a JSON POST whose body is an empty object and keeps it in
 * routePassword when the response is accepted. createRequest adds the URL, the WebView cookie for
 * that URL and 5000 ms timeouts, and a redirect reruns the connection against the Location header.
 * On an OK response, onResponseOk reads the response date and then the body, and parseJson checks
 * the common block, the result code, the password block and the password text in turn. Each
 * failure records an error status under the password output message, and onPostExecute maps
 * non-200 response codes to their own statuses.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.RouteAuthPasswordJsonModel;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.RouteAuthPasswordInfo;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * to execute password output API
 */
public class RoutePasswordTask extends com.ixvano.android.dpointsdk.request.ApiRequest {

    /**
     * Log tag
     */
    private static final String logTag = "t";
    /**
     * to store request parameters o post server
     */
    private final String mRequestParams;
    /**
     * routePassword
     */
    protected String routePassword = null;

    /**
     * constructor
     *
     * @param context require
     */
    protected RoutePasswordTask(Context context) {
        super(context,
                R.string.limit_point_password_output_resource_name,
                context.getString(R.string.dpointsdk_api_get_route_password_url));
        // The body is fixed at construction: an empty JSONObject serialises to {}, and the same
        // string is reused after a redirect.
        this.mRequestParams = createEmptyRequest();
    }

    /**
     * createEmptyRequest
     *
     * @return String
     */
    private String createEmptyRequest() {
        JSONObject json = new JSONObject();
        return json.toString();
    }

    /**
     * Convert ApiResultCode
     *
     * @param resultCode response result code
     * @return ApiResultCode
     */
    private ApiResultCode normalizeResultCode(ApiResultCode resultCode) {
        // Switching on a null enum would throw NullPointerException, so a missing code becomes
        // ERR_OTHER first.
        if (resultCode == null) {
            return ApiResultCode.ERR_OTHER;
        }
        // This API keeps only three codes; for example ERR_NO_MEMBER, which the limit setting task
        // keeps, becomes ERR_OTHER here.
        switch (resultCode) {
            case API_RESULT_OK:
            case ERR_BACKUP_CENTER_RETURN:
            case ERR_PARAMETER:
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
        // For 200 nothing is set here, since onResponseOk and parseJson have already recorded any
        // error and a failed parse keeps its status.
        super.onPostExecute(aVoid);
        // Generates error information corresponding to http status code.
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                // do nothing
                break;
            // -1005 is paired with the SSL error status key under the generic password output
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
                // These HTTP errors look up a resource by the status number as text, so 500 is
                // looked up as "500".
                int resId = resolveResourceId(String.valueOf(responseCode));
                notifyErrorMessage(resId);
                break;
            case -1002:
                // -1002 and -1000 use their own message and id pairs instead of the generic
                // password output message.
                int messageId = R.string.error_message_limit_point_password_output_api_timeout;
                int idId = R.string.error_id_limit_point_password_output_api_timeout;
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

        // The response date is read before the body, so it is recorded even when reading or
        // parsing then fails.
        readResponseDate(connection);

        String data;
        try {
            // A read failure reports the other status and leaves routePassword unchanged.
            data = readStream(connection.getInputStream());
        } catch (IOException e) {
            DpointLog.logWarnTrace(logTag, "onHttpResultOK: catch IOException", e);
            notifyErrorMessage(resolveResourceIdFromKey(R.string.status_other));
            return;
        }

        // parseJson has already recorded the error status when it returns false.
        if (!parseJson(data)) {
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
        // The Location header replaces url and the connection runs again, so createRequest uses
        // the new URL and its cookie with the same empty body.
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

        CookieManager manager = CookieManager.getInstance();
        // The cookie is looked up for the current url on every request, so after a redirect the
        // cookies for the new URL are sent.
        String cookie = manager.getCookie(url);

        info.setCookie(cookie);
        info.setReadTimeout(5000);
        info.setConnectTimeout(5000);
        return info;
    }

    /**
     * get Response Json file to get route password
     *
     * @param data Response Json file
     * @return Result (true :Success false:Failed)
     */
    private boolean parseJson(String data) {
        DpointLog.logStart(logTag, ".parseJson:");
        // Only the fact that data arrived is logged, not the body that carries the password.
        DpointLog.debug(logTag, ".parseJson: data received");

        Gson gson = new Gson();
        RouteAuthPasswordJsonModel jsonObj;
        try {
            // Gson returns null for empty input rather than throwing, which the next check reports
            // as a parse failure.
            jsonObj = gson.fromJson(data, RouteAuthPasswordJsonModel.class);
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

        // The code is normalised first so anything outside this API's three codes is reported as
        // ERR_OTHER; the code string of the result then selects the error resource.
        ApiResultCode resultCode = normalizeResultCode(jsonObj.getCommon().getConvertResultCode());
        DpointLog.logDebug(logTag, ".parseJson: mApiResultCode->" + resultCode.getCode());
        if (resultCode != ApiResultCode.API_RESULT_OK) {
            DpointLog.logWarn(logTag, ".parseJson: api result code error:");
            int ResourceId = resolveResourceId(resultCode.getCode());
            notifyErrorMessage(ResourceId);
            return false;
        }

        RouteAuthPasswordInfo routeAuthPasswordInfo = jsonObj.getRouteAuthPasswordInfo();
        // A missing block, or one whose isInvalid returns true, is reported with the other status
        // like a parse failure.
        if (null == routeAuthPasswordInfo || routeAuthPasswordInfo.isInvalid()) {
            // Failed to parse.
            DpointLog.logWarn(logTag, ".parseJson: failed parse: data is null");
            int statusId = resolveResourceIdFromKey(R.string.status_other);
            notifyErrorMessage(statusId);
            return false;
        }

        String rountPasswordInfo = routeAuthPasswordInfo.getRouteAuthPassword();
        // A null or empty password also counts as a failure, so routePassword is only ever set to
        // non-empty text.
        if (TextUtils.isEmpty(rountPasswordInfo)) {
            // Failed to parse.
            int statusId = resolveResourceIdFromKey(R.string.status_other);
            notifyErrorMessage(statusId);
            return false;
        }
        // Stored only after every check passes; on any failure the field keeps its previous value,
        // which is null for a new task.
        routePassword = rountPasswordInfo;
        return true;
    }

    /**
     * to notify error
     *
     * @param messageId resource id of error message
     * @param idId      resource id of error id
     */
    private void notifyError(int messageId, int idId) {
        ErrorCodeMapper errorMapper = new ErrorCodeMapper(messageId, idId);
        setStatusInfo(errorMapper);
    }

    /**
     * notify error of password output api
     *
     * @param errorCodeId resource id of error code
     */
    private void notifyErrorMessage(int errorCodeId) {
        // Every error reported through here shares the password output message; only the id
        // resource varies with the cause.
        int messageId = R.string.error_message_limit_point_password_output_api;
        int idId = errorCodeId;
        notifyError(messageId, idId);
    }

}
