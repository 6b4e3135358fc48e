/*
 * Runs the limit-point release as three background steps in a fixed order: the auth check, then
 * the route password download, then the limit point setting call. Each step starts from the
 * previous task's onPostExecute, and only after it succeeds and isReady holds. Outcomes go to the
 * CardActivity delegate, which is held weakly. When that delegate is gone or not showing but the
 * fragment is still ready, the outcome is parked in pendingResult and replayed from
 * onActivityCreated or onResume. Timeout and network-connect errors open a network error dialog
 * instead of reaching onApiError.
 */
package com.ixvano.android.dpointsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.auth.AuthUrlBuilder;
import com.ixvano.android.dpointsdk.activity.CardActivity;
import com.ixvano.android.dpointsdk.activity.controller.DialogView;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.dialog.MessageDialog;
import com.ixvano.android.dpointsdk.dialog.NetworkErrorDialog;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.result.PlainResult;
import com.ixvano.android.dpointsdk.http.HttpInfo;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.request.ClubAuthTask;
import com.ixvano.android.dpointsdk.request.LimitPointSettingTask;
import com.ixvano.android.dpointsdk.request.RoutePasswordTask;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * 制限ポイントの解除処理を行うFragment
 * 認証チェック、ルート認証パスワード取得、制限ポイント解除を順に実行し、結果をコールバックに通知する
 */
public class ReleaseLimitPointFragment extends SdkFragment {
    private static final String TAG = "j";                                               // タグ文字列
    private static final String DIALOG_TAG = TAG + "_001";                               // タグ文字列

    private WeakReference<DialogView> callbackRef;                                          // コールバック
    private PlainResult pendingResult;                                                      // コールバック不在時に保留した結果

    /**
     * newInstanceメソッド.
     * ReleaseLimitPointFragmentオブジェクトを生成して返す
     *
     * @return ReleaseLimitPointFragmentオブジェクト
     */
    public static ReleaseLimitPointFragment newInstance() {
        ReleaseLimitPointFragment fragment = new ReleaseLimitPointFragment();
        return fragment;
    }

    /**
     * Treats a delegate that has been collected, or that reports isShowing false, as absent by
     * returning null. The send methods read null as "host unavailable" and then either drop the
     * result or park it.
     */
    private DialogView getCallback() {
        DialogView callback = null;
        if (callbackRef != null) {
            callback = callbackRef.get();
            if (callback != null && !callback.isShowing()) {
                callback = null;
            }
        }
        return callback;
    }

    /**
     * Delivers success through onDismiss when a callback exists. If the fragment is no longer
     * ready, the result is only logged. Otherwise it is stored, replacing any earlier pending
     * result, so that a re-created activity receives it.
     */
    private void sendSuccessResult() {
        final DialogView callback = getCallback();
        if (callback != null) {
            callback.onDismiss();
        } else if (!isReady()) {
            DpointLog.debug(TAG, "Fragment was destroyed");
        } else {
            pendingResult = new PlainResult();
            DpointLog.debug(TAG, "activity was re-created, success callback will send again");
        }
    }

    /**
     * With a null error or no context, nothing is delivered and nothing is stored.
     */
    private void sendErrorResult(final ErrorCodeMapper error) {
        if (error == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        // The id is resolved with the RELEASE_LIMIT_POINT type because isRetryableError compares
        // against that type's ids. For example, a result of R.string.error_id_network_connect
        // makes isRetryable true, so the dialog opens instead of onApiError being called.
        final int messageId = error.resolveIdResource(getContext(), ErrorMessageType.RELEASE_LIMIT_POINT);
        final boolean isRetryable = isRetryableError(messageId);
        final DialogView callback = getCallback();
        if (callback != null) {
            if (isRetryable) {
                showReleaseLimitDialog(error);
            } else {
                callback.onApiError(error);
            }
        } else if (!isReady()) {
            DpointLog.debug(TAG, "Fragment was destroyed");
        } else {
            // Stores the retryable flag with the error, so a replay can choose between the dialog
            // and onApiError just as a direct delivery would.
            pendingResult = new PlainResult(error, isRetryable);
            DpointLog.debug(TAG, "activity was re-created, error callback will send again");
        }
    }

    /**
     * Reports non-success API codes, such as ERR_NO_AUTH from the auth check, straight to
     * onApiError. When no callback exists, the code follows the same drop-or-park rule as the
     * other send methods.
     */
    private void sendAuthResult(final ApiResultCode result) {
        final DialogView callback = getCallback();
        if (callback != null) {
            callback.onApiError(result);
        } else if (!isReady()) {
            DpointLog.debug(TAG, "Fragment was destroyed");
        } else {
            pendingResult = new PlainResult(result);
            DpointLog.debug(TAG, "activity was re-created, another id login callback will send again");
        }
    }

    /**
     * Runs on both onActivityCreated and onResume. If there is no callback yet, the stored result
     * is kept for a later call. It is cleared only after being dispatched, so each parked result
     * is replayed once.
     */
    private void processPendingResult() {
        final DialogView callback = getCallback();
        if (callback == null || pendingResult == null) {
            return;
        }
        // The status recorded in the stored result selects the replay path. A FAIL or FAIL_RETRY
        // entry without an error is dropped silently. Any other status passes the stored API code
        // to onApiError.
        switch (pendingResult.status) {
            case SUCCESS:
                callback.onDismiss();
                break;
            case FAIL:
                if (pendingResult.error != null) {
                    callback.onApiError(pendingResult.error);
                }
                break;
            case FAIL_RETRY:
                if (pendingResult.error != null) {
                    showReleaseLimitDialog(pendingResult.error);
                }
                break;
            default:
                callback.onApiError(pendingResult.apiResult);
                break;
        }
        pendingResult = null;
    }

    /**
     * Exactly three message ids count as retryable: the password-output timeout, the
     * setting-change timeout and the network-connect error. Every other id is reported as a plain
     * API error.
     */
    private boolean isRetryableError(final int errorMessageId) {
        if (errorMessageId == R.string.error_id_limit_point_password_output_api_timeout) {
            return true;
        } else if (errorMessageId == R.string.error_id_limit_point_setting_change_api_timeout) {
            return true;
        } else if (errorMessageId == R.string.error_id_network_connect) {
            return true;
        }
        return false;
    }

    private void startAuthCheckTask() {
        DpointLog.logStart(TAG, "startAuthCheckTask");
        final AuthUrlBuilder authUrlBuilder = new AuthUrlBuilder(getContext());
        final String url = authUrlBuilder.buildUrl(AuthUrlBuilder.UrlType.AUTH);
        // The task keeps only a weak reference, so a running request does not keep a destroyed
        // fragment alive.
        final AuthCheckTask task = new AuthCheckTask(getContext(), url, this);
        task.execute();
        DpointLog.logEnd(TAG, "startAuthCheckTask");
    }

    private void startRouteAuthPasswordDownloadTask() {
        DpointLog.logStart(TAG, "startRouteAuthPasswordDownloadTask");
        final RouteAuthPasswordDownloadTask task = new RouteAuthPasswordDownloadTask(getContext(), this);
        task.execute();
        DpointLog.logEnd(TAG, "startRouteAuthPasswordDownloadTask");
    }

    /**
     * Final step of the chain; the route password obtained in the previous step is passed to the
     * limit point setting task.
     */
    private void startPasswordDownload(final String routePassword) {
        DpointLog.logStart(TAG, "startRouteAuthPasswordDownloadTask");
        final ReleaseLimitPointTask task = new ReleaseLimitPointTask(getContext(), this, routePassword);
        task.execute();
        DpointLog.logEnd(TAG, "startRouteAuthPasswordDownloadTask");
    }

    /**
     * Returns quietly when there is no context or fragment manager. The dialog's target is set to
     * this fragment with request code 0, so the dialog can reach back to this fragment.
     */
    private void showReleaseLimitDialog(final ErrorCodeMapper error) {
        if (getContext() == null || getFragmentManager() == null) {
            return;
        }
        final int messageId = error.resolveMessageResource(getContext(), ErrorMessageType.RELEASE_LIMIT_POINT);
        final int errorMessageId = error.resolveIdResource(getContext(), ErrorMessageType.RELEASE_LIMIT_POINT);
        MessageDialog dialog = NetworkErrorDialog.createNetworkError(getContext(), messageId, errorMessageId);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), DIALOG_TAG);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        String methodName = "onActivityCreated";
        DpointLog.logStart(TAG, methodName);
        super.onActivityCreated(savedInstanceState);

        // The delegate reference is refreshed on every onActivityCreated. After the activity is
        // re-created, it therefore points at the new activity's delegate.
        if (getActivity() instanceof CardActivity) {
            callbackRef = new WeakReference<>(((CardActivity) getActivity()).getDelegate());
        }
        // The ready flag is set before the chain starts. A later onActivityCreated after
        // re-creation does not start a second request chain.
        if (!ready) {
            ready = true;
            startAuthCheckTask();
        }
        processPendingResult();
        DpointLog.logEnd(TAG, methodName);
    }


    @Override
    public void onResume() {
        String methodName = "onResume";
        DpointLog.logStart(TAG, methodName);
        super.onResume();
        processPendingResult();
        DpointLog.logEnd(TAG, methodName);
    }

    /**
     * 認証チェックAPIを呼び出すタスク
     */
    private static class AuthCheckTask extends ClubAuthTask {

        private final WeakReference<ReleaseLimitPointFragment> fragmentRef;

        /**
         * コンストラクタ.
         */
        AuthCheckTask(final Context context, final String authCheckUrl, final ReleaseLimitPointFragment fragment) {
            super(context, authCheckUrl);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected HttpInfo createRequest() {
            final HttpInfo request = super.createRequest();
            request.setReadTimeout(5000);
            request.setConnectTimeout(5000);
            return request;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            // If the fragment has been collected, the response is discarded. No result is
            // delivered or stored.
            final ReleaseLimitPointFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            if (fragment == null) {
                DpointLog.logWarn(TAG, "AuthCheckTaskForFragment fragment was removed");
                return;
            }
            DpointLog.logDebug(TAG, "AuthCheckTaskForFragment:onPostExecute: mResult = " + authRequired + " mHttpResultCode = " + responseCode);
            // Only an HTTP 200 response with authRequired true moves on to the next step. A
            // non-200 response becomes an error result, and a 200 response with authRequired false
            // becomes ERR_NO_AUTH.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                fragment.sendErrorResult(getStatusInfo());
                return;
            }
            if (!authRequired) {
                fragment.sendAuthResult(ApiResultCode.ERR_NO_AUTH);
                return;
            }
            // The next request starts only when isReady holds. Error paths skip this check because
            // the send methods apply their own isReady rule.
            if (!fragment.isReady()) {
                DpointLog.logWarn(TAG, "fragment was removed");
                return;
            }
            fragment.startRouteAuthPasswordDownloadTask();
        }
    }

    /**
     * ルート認証パスワードをダウンロードするタスク
     */
    private static class RouteAuthPasswordDownloadTask extends RoutePasswordTask {

        private final WeakReference<ReleaseLimitPointFragment> fragmentRef;

        /**
         * コンストラクタ.
         */
        private RouteAuthPasswordDownloadTask(final Context context, final ReleaseLimitPointFragment fragment) {
            super(context);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            final ReleaseLimitPointFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            if (fragment == null) {
                DpointLog.logWarn(TAG, "RouteAuthPasswordDownloadTask: fragment was removed");
                return;
            }
            // A null or empty password ends the chain with the task's status as an error.
            if (TextUtils.isEmpty(routePassword)) {
                fragment.sendErrorResult(getStatusInfo());
                return;
            }
            if (!fragment.isReady()) {
                DpointLog.logWarn(TAG, "fragment was removed");
                return;
            }
            fragment.startPasswordDownload(routePassword);
        }
    }

    /**
     * 制限ポイントの解除を行うタスク
     */
    private static class ReleaseLimitPointTask extends LimitPointSettingTask {
        private final WeakReference<ReleaseLimitPointFragment> fragmentRef;

        private ReleaseLimitPointTask(final Context context,
                                      final ReleaseLimitPointFragment fragment,
                                      final String password) {
            super(context, password);
            fragmentRef = new WeakReference<>(fragment);
        }

        /** バックグラウンド処理（UIスレッド側）.
         *
         * @param aVoid 引数なし
         */
        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            final ReleaseLimitPointFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            if (fragment == null) {
                DpointLog.logWarn(TAG, "ReleaseLimitPointTask: fragment was removed");
                return;
            }
            if (responseCode != HttpURLConnection.HTTP_OK) {
                fragment.sendErrorResult(getStatusInfo());
                return;
            }
            // ERR_NO_MEMBER, ERR_BUSINESS_PREMIUM and ERR_NO_AUTH are passed through as API codes.
            // API_RESULT_OK counts as success, and any other code becomes an error built from the
            // status info, which may turn out retryable.
            if (apiResultCode == ApiResultCode.ERR_NO_MEMBER
                    || apiResultCode == ApiResultCode.ERR_BUSINESS_PREMIUM
                    || apiResultCode == ApiResultCode.ERR_NO_AUTH) {
                fragment.sendAuthResult(apiResultCode);
            } else if (apiResultCode == ApiResultCode.API_RESULT_OK) {
                // Success
                fragment.sendSuccessResult();
            } else {
                // Failure
                fragment.sendErrorResult(getStatusInfo());
            }
        }
    }

    /**
     * 認証チェックを再実行する
     */
    public void reloadAuthCheck() {
        // Restarts the chain from the auth check without looking at the ready flag. Each call
        // launches a new request sequence.
        startAuthCheckTask();
    }

    /**
     * 成功結果をコールバックに通知する
     */
    public void retryReleaseLimit() {
        // Sends a success result through the same path as the final step: onDismiss when a
        // callback is showing, otherwise the drop-or-park rule.
        sendSuccessResult();
    }
}
