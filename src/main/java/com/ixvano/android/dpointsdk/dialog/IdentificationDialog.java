/*
 * Runs the identification web login inside a LoginWebDialog and, on success, either refreshes the
 * current data screen or opens card settings. newInstance stores the ID mode, finish action and
 * error message type as integer arguments; readArguments turns them into the login URL, the
 * completion text and the close behaviour. On success the user agent is applied to the web view,
 * and point data is cleared after a manual login. onDialogReady then refreshes a DataView host,
 * waits until such a host is showing, or launches CardSettingActivity and finishes the host.
 * Closing may show the card screen first, then finishes the activity.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Intent;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.auth.AuthUrlBuilder;
import com.ixvano.android.dpointsdk.activity.CardSettingActivity;
import com.ixvano.android.dpointsdk.activity.controller.DataView;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.constants.FinishAction;
import com.ixvano.android.dpointsdk.constants.LoginIdMode;
import com.ixvano.android.dpointsdk.constants.LoginMode;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.tracking.ScreenNames;

public class IdentificationDialog extends LoginWebDialog {
    private static final String TAG = "c0";
    /**
     * The argument keys are built from TAG, so all three stay distinct within this dialog's
     * bundle.
     */
    private static final String KEY_ID_TYPE = TAG + "_001";
    private static final String KEY_CLOSE_TYPE = TAG + "_002";
    private static final String KEY_ERROR_MESSAGE_TYPE = TAG + "_003";
    /**
     * 認証リクエスト時に指定する返却用URL
     */
    private static final String IDENTIFICATION_COMPLETE = "com.example.rewards://identification";
    /**
     * true時にのみ、ダイアログクローズ時カード画面を表示する
     * <p>
     * クローズ時の処理で、本値をfalseにする
     * </p>
     */
    private boolean closeOnDismiss = false;

    /**
     * ログイン種別
     */
    private LoginMode userType = LoginMode.getDefault();

    /**
     * 画面復帰時に処理を再実行するかどうか
     */
    private boolean pendingShow;
    /**
     * エラーメッセージタイプ
     */
    private ErrorMessageType errorMessageType;

    public static IdentificationDialog newInstance(final LoginIdMode idType,
                                                   final FinishAction closeType,
                                                   final ErrorMessageType messageType) {
        final IdentificationDialog dialog = new IdentificationDialog();
        final Bundle extras = new Bundle();
        // Enums are stored as their integer values and turned back with fromValue when the
        // arguments are read.
        extras.putInt(KEY_ID_TYPE, idType.getValue());
        extras.putInt(KEY_CLOSE_TYPE, closeType.getValue());
        extras.putInt(KEY_ERROR_MESSAGE_TYPE, messageType.getValue());
        dialog.setArguments(extras);
        return dialog;
    }

    private void updateUser(final DataRepository dataRepository) {

    }

    /**
     * 引数から紐づけURL種別を取得
     * <p>
     * 利用環境と指定された種別の引数に応じていずれかのURL種別を返す
     * </p>
     *
     * @param bundle 引数バンドル
     * @return URL種別
     */
    private AuthUrlBuilder.UrlType resolveIdentificationType(final Bundle bundle) {
        final DataRepository dataRepository = SdkCore.getInstance().newCardProvider();

        // FORCE_OTHER_ID picks the other-identification URLs and any other mode the standard ones;
        // the store-active flag then picks the foreign variant, e.g. FORCE_OTHER_ID with an active
        // store gives OTHER_IDENTIFICATION_FOREIGN.
        final LoginIdMode loginIdMode = LoginIdMode.fromValue(bundle.getInt(KEY_ID_TYPE));

        final boolean isForeign = dataRepository.isStoreActive();

        if (loginIdMode == LoginIdMode.FORCE_OTHER_ID) {
            return isForeign ? AuthUrlBuilder.UrlType.OTHER_IDENTIFICATION_FOREIGN :
                    AuthUrlBuilder.UrlType.OTHER_IDENTIFICATION;
        }

        return isForeign ? AuthUrlBuilder.UrlType.IDENTIFICATION_FOREIGN :
                AuthUrlBuilder.UrlType.IDENTIFICATION;
    }

    private void onDialogReady() {
        // The flag is set but the steps below still run; in the DataView branch it is cleared
        // again once the refresh goes through.
        if (!isResumed()) {
            /*  画面復帰時の起動用フラグ
             */
            pendingShow = true;
        }
        if (getActivity() instanceof DataView) {
            // A DataView host that is not showing gets no refresh now; onResume retries through
            // pendingShow.
            if (!((DataView) getActivity()).isShowing()) {
                /*  画面復帰時の起動用フラグ
                 */
                pendingShow = true;
                return;
            }
            ((DataView) getActivity()).onDataRefresh(null);
            pendingShow = false;
        } else {
            // Any host that is not a DataView hands off to CardSettingActivity with the error
            // message type and whether the login was manual; errorMessageType comes from
            // readArguments, which must already have run.
            final Intent newActivityIntent = new Intent(getContext(), CardSettingActivity.class);
            newActivityIntent.putExtra(CardSettingActivity.EXTRA_MESSAGE_TYPE, errorMessageType.getValue());
            newActivityIntent.putExtra(CardSettingActivity.EXTRA_LOGIN_MODE, userType.isManual());
            startActivity(newActivityIntent);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    void readArguments(final Bundle dialogArguments) {
        // Fills the values LoginWebDialog works with: screen name, login URL and completion text.
        screenName = ScreenNames.getLoginScreenName(getActivity());
        final String url = new AuthUrlBuilder(getContext()).buildUrl(resolveIdentificationType(dialogArguments));

        this.url = url;

        completionText = IDENTIFICATION_COMPLETE;

        final FinishAction finishAction = FinishAction.fromValue(dialogArguments.getInt(KEY_CLOSE_TYPE));
        // Only BACK_TO_CARD shows the card screen on close; any other action just finishes the
        // activity.
        closeOnDismiss = finishAction == FinishAction.BACK_TO_CARD;

        errorMessageType = ErrorMessageType.fromValue(dialogArguments.getInt(KEY_ERROR_MESSAGE_TYPE));
        DpointLog.debug(TAG, "onCreateDialog param url:" + this.url
                + " closeType:" + finishAction
                + " errorMessageType:" + errorMessageType);
    }

    @Override
    void setLoginSuccess(final boolean isManual) {
        final String logTag = IdentificationDialog.TAG;
        DpointLog.logDebug(logTag, ".onIdentificationSuccess");

        final DataRepository dataRepository = SdkCore.getInstance().newCardProvider();
        updateUser(dataRepository);

        final String userAgent = dataRepository.getUserAgent();
        // finishSync runs only when there is no host or the host is not a DataView; a DataView
        // host is refreshed through onDialogReady instead.
        if (getActivity() == null || !(getActivity() instanceof DataView)) {
            dataRepository.finishSync();
        }
        webView.setSdkUserAgent(userAgent);
        // After a manual login, stored point data is cleared before onDialogReady runs.
        if (isManual) {
            DpointLog.logDebug(logTag, "this auth is otp");
            dataRepository.clearPointData();
        }
        if (getActivity() != null) {
            // Without an activity nothing is refreshed and pendingShow is left unchanged.
            onDialogReady();
        }
    }

    @Override
    void onUrlLoaded(final String url) {
        super.onUrlLoaded(url);
        // Once a loaded URL marks the login as manual, later URLs cannot change it back; until
        // then each loaded URL sets the mode again.
        if (!userType.isManual()) {
            userType = LoginMode.fromUrl(url);
        }
    }

    @Override
    protected void onClose() {
        // The flag is cleared first, and the activity is finished whether or not the card screen
        // was shown.
        if (closeOnDismiss) {
            closeOnDismiss = false;
            if (getActivity() != null) {
                SdkCore.getInstance().showCard(getActivity(), false);
            }
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes the work deferred by onDialogReady once the fragment is resumed again.
        if (pendingShow) {
            onDialogReady();
        }
    }

}
