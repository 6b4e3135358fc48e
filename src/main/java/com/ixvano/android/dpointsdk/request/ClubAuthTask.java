/*
 * Sends a GET carrying the WebView cookies for the URL and sets authRequired when the response
 * body contains the app's auth scheme URL. handleRedirect follows a 302 by replacing the URL with
 * the Location header and running the request again. Any other code reaching it becomes the error
 * code. onPostExecute turns the final responseCode into status info. Listed HTTP errors, -1000 and
 * -1002 get their own messages, and a 200 without the auth URL is reported as a server connection
 * error.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.io.IOException;
import java.net.HttpURLConnection;

/** d.point
* d.pointクラブ 認証確認用通信 Task.
* レスポンスに認証用URLが含まれるかを判定する.
*/
public class ClubAuthTask extends ApiRequest {

    /** クラスID. */
    private static final String TAG = "a";

    /** 認証必要か判定フラグ. */
    protected boolean authRequired = false;

    /**
     * コンストラクタ.
     * @param context Context保持
     * @param fromUrl  認証URL
     */
    protected ClubAuthTask(Context context, String fromUrl) {
        super(context, R.string.club_error_auth_resource_name, fromUrl);
    }


    @Override
    protected HttpInfo createRequest() {
        HttpInfo httpInfo = new HttpInfo();
        httpInfo.setUrl(this.url);
        httpInfo.setMethod(HttpInfo.HttpMethod.GET);
        CookieManager cookieManager = CookieManager.getInstance();
        // Uses the shared WebView CookieManager, so the request carries the same cookies that web
        // pages hold for this URL.
        httpInfo.setCookie(cookieManager.getCookie(this.url));
        return httpInfo;
    }


    @Override
    protected Void handleRedirect(HttpURLConnection connection) {
        DpointLog.logStart(TAG,".onHttpResultRedirect:");
        try {
            final int responseCode = connection.getResponseCode();
            // Only a 302 is followed. The date header is read, this.url is replaced by Location,
            // and the whole connection is run again against it.
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                this.readResponseDate(connection);
                this.url = connection.getHeaderField("Location");
                DpointLog.logEnd(TAG,".onHttpResultRedirect: start redirect to:" + this.url + " :");
                return this.execHttpConnection();
            } else {
                DpointLog.logStart(TAG,".onHttpResultRedirect:with error");
                // Any other response code reaching this method is stored as the task's error code.
                setErrorCode(responseCode);
            }
        } catch (IOException e) {
            // A failure to read the response code is recorded as -1004.
            setErrorCode(-1004);
            DpointLog.logEndError(TAG,".onHttpResultRedirect:with error");
        }
        return null;
    }

    @Override
    protected void onResponseOk(HttpURLConnection connection) {
        DpointLog.logStart(TAG, ".onHttpResultOK:");

        try {
            final String responseString = this.readStream(connection.getInputStream());
            this.readResponseDate(connection);

            if (!TextUtils.isEmpty(responseString)){
                // レスポンスに認証用URLが含まれるか
                String match = "com.ixvano.dpoint://auth";
                // Because indexOf must be greater than 0, a match at the very start of the body is
                // not counted. An empty or null body leaves authRequired false.
                authRequired = responseString.indexOf(match) > 0;
            }
        } catch (IOException e) {
            // Returns without the end log, and authRequired keeps whatever value it had.
            setErrorCode(-1004);
            return;
        }
        DpointLog.logEnd(TAG, ".onHttpResultOK:");
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        DpointLog.logStart(TAG, ".onPostExecute:");
        switch(this.responseCode){
            case 400:
            case 404:
            case 408:
            case 500:
            case 503:
            case 504:
            case 505:
                setStatusInfo(new ErrorCodeMapper(R.string.error_message_club_auth,resolveResourceId(String.valueOf(this.responseCode))));
                break;
            // A 200 becomes an error only when no auth URL was found; with authRequired true, no
            // status info is set.
            case HttpURLConnection.HTTP_OK:
                //認証必要
                if(!authRequired){
                    setStatusInfo(new ErrorCodeMapper(R.string.message_error_connect_server,R.string.default_error_id));
                }
                break;
            case -1000:
                setStatusInfo(new ErrorCodeMapper(R.string.error_message_club_network_connect,R.string.error_id_club_network_connect));
                break;

            case -1002:
                setStatusInfo(new ErrorCodeMapper(R.string.error_message_club_point_info_api_timeout,resolveResourceIdFromKey(R.string.status_timeout)));
                break;
            // Any code not listed above, including other 4xx and 5xx values, gets the club auth
            // message with the generic other-status id.
            default:
                DpointLog.logWarn(TAG, ".getOnlineCardNumber: HTTP response: FAILED responseCode(" + this.responseCode + ")");
                setStatusInfo(new ErrorCodeMapper(R.string.error_message_club_auth,resolveResourceIdFromKey(R.string.status_other)));
        }
        DpointLog.logEnd(TAG, ".onPostExecute:");
    }

}
