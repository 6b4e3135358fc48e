/*
 * Shared flow for the card-number APIs. Each request is a POST that carries the CookieManager
 * cookies for the current url. Redirects are followed by replacing url with the Location header
 * and connecting again. A 200 body is parsed as the common JSON model, and its result code becomes
 * a status whose ID is found by resource name. A card number of at least 15 characters is passed
 * to onCardNumberReceived and then stored with the member state. Afterwards, onPostExecute turns
 * the final transport-level response code into a status. Subclasses supply extractCardNumber and
 * the resource IDs.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.constants.RegistrationState;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.CardNumCommonJsonModel;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * カード番号取得WebAPIの共通処理
 */
abstract class CardNumberRequest extends ApiRequest {
    private static final String TAG = "e";
    /**
     * Registration state whose value is stored next to the card number.
     */
    private final RegistrationState memberStatus;
    private final int errorMessageResId;
    private final int timeoutMessageResId;
    /**
     * Result code of the last parsed response. It stays null when parsing fails and is reset to
     * null when an OK response has no usable card number, so callers never see OK without a stored
     * number.
     */
    protected ApiResultCode apiResultCode;

    /**
     * コンストラクタ
     */
    CardNumberRequest(final Context context, final String url,
                      final RegistrationState memberStatus,
                      final int errorMessageResId,
                      final int timeoutMessageResId,
                      final int resourceNamePrefixResId
    ) {
        super(context, resourceNamePrefixResId, url);
        this.memberStatus = memberStatus;
        this.errorMessageResId = errorMessageResId;
        this.timeoutMessageResId = timeoutMessageResId;
    }

    private void notifyError(final int mIdError) {
        // The message is always errorMessageResId; only the ID varies, and it may be -1 or 0 when
        // the resource lookup fails.
        setStatus(errorMessageResId, mIdError);
    }

    private void setStatus(final int messageId,
                           final int idError) {
        // Each call replaces any earlier status.
        setStatusInfo(new ErrorCodeMapper(messageId, idError));
    }

    /**
     * HttpURLConnectionの結果分析処理
     */
    private void parseJson(final String result) {
        DpointLog.logStart(TAG, ".parseJson:");
        DpointLog.debug(TAG, ".parseJson: data[" + result + "]");
        final Gson gson = new Gson();
        final CardNumCommonJsonModel commonModel;
        try {
            // A null body from readStream makes Gson return null, which the null check below
            // reports as an "other" error.
            commonModel = gson.fromJson(result, CardNumCommonJsonModel.class);
        } catch (JsonParseException e) {
            DpointLog.logWarnTrace(TAG, "failed parseJson", e);
            notifyError(resolveResourceIdFromKey(R.string.status_other)); // API レスポンスの共通情報取得失敗を通知。
            return;
        }

        if (commonModel == null || commonModel.getCommon() == null) {
            // 共通情報の取得に失敗
            DpointLog.logEndError(TAG, ".parseJson: failed parse:");
            notifyError(resolveResourceIdFromKey(R.string.status_other)); // API レスポンスの共通情報取得失敗を通知。
            return;
        }

        int errorId;
        apiResultCode = commonModel.getCommon().getConvertResultCode();
        // A null converted code is treated as an "other" error.
        if (apiResultCode == null) {
            DpointLog.logWarn(TAG, ".parseJson: mApiResultCode -> null");
            errorId = resolveResourceIdFromKey(R.string.status_other); // その他エラー
            notifyError(errorId);
        } else {
            DpointLog.logDebug(TAG, ".parseJson: ELSE mApiResultCode->" + apiResultCode.getCode());
            switch (apiResultCode) {
                case API_RESULT_OK: {
                    final CardNumCommonJsonModel.Data data = commonModel.getData();

                    final String cardNo = data != null ? extractCardNumber(data) : null;
                    DpointLog.debug(TAG, "cardNo:" + cardNo);
                    // Example: a 14-character number, an empty number or missing data all count as
                    // failure.
                    if (data == null || TextUtils.isEmpty(cardNo) || cardNo.length() < 15) {
                        apiResultCode = null;
                        notifyError(resolveResourceIdFromKey(R.string.status_other)); // カード番号の取得失敗を通知。
                    } else {
                        DpointLog.logDebug(TAG, ".parseJson: SUCCESS");
                        // The callback runs before the number is persisted.
                        onCardNumberReceived(cardNo);

                        storeCardNumber(cardNo);
                    }
                    break;
                }
                case ERR_FAILURE_AUTH_USER:
                case ERR_NO_AUTH:
                case ERR_USER:
                case ERR_SYSTEM:
                case ERR_MAINTENANCE:
                case ERR_GET_USER:
                case ERR_BACKUP_CENTER_RETURN:
                    // The resource name is the prefix followed by the API's own code string, so
                    // each listed error code maps to its own resource.
                    errorId = resolveResourceId(apiResultCode.getCode());
                    notifyError(errorId);
                    break;
                case ERR_NO_MEMBER: // 未登録時
                    // The subclass hook runs first, and then the response is still reported as an
                    // "other" error.
                    onNoMember();
                    errorId = resolveResourceIdFromKey(R.string.status_other); // その他エラー
                    notifyError(errorId);
                    break;
                default:
                    errorId = resolveResourceIdFromKey(R.string.status_other); // その他エラー
                    notifyError(errorId);
                    break;
            }
        }
        DpointLog.logEnd(TAG, ".parseJson:");
    }

    /**
     * Called only with non-null data; returns the number field the concrete API uses.
     */
    protected abstract String extractCardNumber(CardNumCommonJsonModel.Data data);

    void onNoMember() {
        // do nothing
    }

    protected void onCardNumberReceived(final String cardNumber) {
        // nop
    }

    protected void storeCardNumber(final String cardNo) {
        final String value = memberStatus.getValue();
        DpointLog.debug(TAG, "stored cardNo:" + cardNo + " status:" + value);
        // Saves the number together with the value of the member state given to the constructor.
        SdkCore.getInstance().newCardProvider().setPrefValue(cardNo, value);
    }

    @Override
    protected void onPostExecute(final Void dummy) {
        DpointLog.logStart(TAG, ".onPostExecute:");
        final int errorId;
        switch (responseCode) {
            case 200:
                break;

            case 400: // api側の400エラー
            case 404:
            case 408:
            case 413:
            case 500:
            case 503:
            case 501:
                // Example: 503 resolves the resource named by the prefix followed by "503".
                errorId = resolveResourceId(String.valueOf(responseCode));
                notifyError(errorId);
                break;
            // The negative codes are the local failure codes set in
            // HttpRequestTask.execHttpConnection.
            case -1005:    // SSLエラー
                errorId = resolveResourceIdFromKey(R.string.status_ssl_error);
                notifyError(errorId);
                break;
            case -1002:    // タイムアウト
                // A timeout uses its own message resource instead of errorMessageResId.
                setStatus(timeoutMessageResId, resolveResourceIdFromKey(R.string.status_timeout));
                break;
            case -1000:    // ネットワークがダウンしている。
                // A network-down status uses fixed resources, not prefixed names.
                setStatus(R.string.error_message_network_connect, R.string.error_id_network_connect);
                break;
            default:
                // Covers the remaining HTTP codes and the local codes -1001, -1003 and -1004.
                DpointLog.logWarn(TAG, ".getOnlineCardNumber: HTTP response: FAILED responseCode(" + responseCode + ")");
                errorId = resolveResourceIdFromKey(R.string.status_other);
                notifyError(errorId);
                break;
        }
        DpointLog.logEnd(TAG, ".onPostExecute:");
    }

    @Override
    protected void onResponseOk(final HttpURLConnection connection) {
        DpointLog.logStart(TAG, ".onHttpResultOK:");
        final String result;
        try {
            // readStream returns null for an empty body, and parseJson then reports that as an
            // "other" error.
            result = readStream(connection.getInputStream());
        } catch (IOException e) {
            DpointLog.logWarnTrace(TAG, "onHttpResultOK: catch IOException", e);
            notifyError(resolveResourceIdFromKey(R.string.status_other)); // その他エラー
            DpointLog.logEndError(TAG, ".onHttpResultOK: IOException:");
            return;
        }

        parseJson(result);
        DpointLog.logEnd(TAG, ".onHttpResultOK:");
    }

    @Override
    protected Void handleRedirect(final HttpURLConnection connection) {
        // The next createRequest uses the new url. Because execHttpConnection is called again,
        // responseCode ends up holding the code of the last hop.
        url = connection.getHeaderField("Location");
        return execHttpConnection();
    }

    @Override
    protected HttpInfo createRequest() {
        final HttpInfo info = new HttpInfo();
        info.setUrl(url);
        info.setMethod(HttpInfo.HttpMethod.POST);  // HTTPメソッド

        final CookieManager manager = CookieManager.getInstance();
        // Sends the cookies the CookieManager holds for this url, including any saved earlier
        // through saveCookies.
        info.setCookie(manager.getCookie(url));
        return info;
    }
}
