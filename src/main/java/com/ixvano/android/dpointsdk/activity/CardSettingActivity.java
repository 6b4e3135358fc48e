/*
 * Runs a headless card registration fragment with the message type and login mode taken from the
 * Intent, and shows the inherited loading view while the fragment works. The fragment's results
 * come back through the RetryView callbacks, which hide the loading view and pick a follow-up: the
 * login screen for membership codes, an error dialog, the explanation or completion dialog, or the
 * card itself. Every dialog goes through showDialogOnce, which removes all other fragments, the
 * registration fragment included, in the same transaction. onDestroy tells the SDK core to reset
 * its preparing card.
 */
package com.ixvano.android.dpointsdk.activity;

import com.ixvano.android.dpointsdk.dialog.MessageDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.controller.RetryView;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.constants.ExplainType;
import com.ixvano.android.dpointsdk.constants.LoginMode;
import com.ixvano.android.dpointsdk.dialog.ApiErrorDialog;
import com.ixvano.android.dpointsdk.dialog.CompleteDialog;
import com.ixvano.android.dpointsdk.dialog.ExplainDialog;
import com.ixvano.android.dpointsdk.dialog.TempCardSettingErrorDialog;
import com.ixvano.android.dpointsdk.dialog.UnsupportedUserDialog;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.fragment.CardRegistrationFragment;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.view.LoadingView;

/**
 * CardSettingActivity.
 */
public class CardSettingActivity
        extends LoadingActivity
        implements RetryView {

    /**
     * メッセージ種別の Intent extra キー.
     */
    public static final String EXTRA_MESSAGE_TYPE = CardSettingActivity.class.getSimpleName() + "_001";
    /**
     * EXTRA_LOGIN_MODE.
     */
    public static final String EXTRA_LOGIN_MODE = CardSettingActivity.class.getSimpleName() + "_002";
    private static final String TAG = CardSettingActivity.class.getSimpleName();

    /**
     * エラーメッセージ種別.
     */
    private ErrorMessageType messageType;

    private void startHttpTask(ErrorMessageType errorMessageType,
                               LoginMode loginMode) {
        // The loading view is shown before the guard, so it appears even when no new task is
        // started.
        showLoading();

        final FragmentManager fm = getSupportFragmentManager();
        // Any fragment at all, including a dialog or a fragment restored after recreation, blocks
        // a second registration task.
        if (fm.getFragments()
                .size() != 0) {
            DpointLog.logDebug(TAG, "some fragment is already running");
            return;
        }

        final Fragment httpFragment = CardRegistrationFragment.newInstance(errorMessageType, loginMode);
        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(httpFragment,
                "TAG_HTTP_TASK_FRAGMENT")
                .commit();
    }

    /**
     * Fragmentの表示.
     *
     * @param tag        tag.
     * @param dialogFragment to show.
     */
    private void showDialogOnce(String tag, DialogFragment dialogFragment) {
        FragmentManager fm = getSupportFragmentManager();
        // The existing fragment is looked up before the removals are queued, and a fragment with
        // the same tag is kept rather than replaced.
        Fragment fragment = fm.findFragmentByTag(tag);

        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment remove : getSupportFragmentManager().getFragments()) {
            // Every fragment other than the one with this tag is removed.
            if (remove != null && !TextUtils.equals(remove.getTag(), tag)) {
                transaction.remove(remove);
            }
        }

        if (fragment == null) {
            // show() with a transaction commits it; the else branch commits only the queued
            // removals.
            dialogFragment.show(transaction, tag);
        } else {
            DpointLog.logDebug(TAG, tag + " already exits explain dialog fragment");
            transaction.commit();
        }
    }

    private void startLoginActivity(boolean isBusinessPhaseAccount) {
        hideLoading();
        // Example: onApiError with ERR_BUSINESS_PREMIUM passes true and opens the login screen
        // with BUSINESS_PREMIUM_MEMBER_EXPLAIN.
        ExplainType explainType = isBusinessPhaseAccount
                ? ExplainType.BUSINESS_PREMIUM_MEMBER_EXPLAIN
                : ExplainType.NO_MEMBER_EXPLAIN;
        final Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_EXPLAIN_TYPE, explainType.getValue());
        startActivity(intent);
        // This activity closes after starting the login screen, so it is not left below it in the
        // back stack.
        finish();
    }

    private void showCompleteDialog() {
        showDialogOnce("TAG_COMPLETE_DIALOG", CompleteDialog.create());
    }

    private void showExplainDialog() {
        showDialogOnce("TAG_EXPLAIN_DIALOG", ExplainDialog.create());
    }

    @Override
    public void onApiError(ApiResultCode code) {
        // 結果コードに応じてログイン画面を表示する.
        DpointLog.logStart(TAG, ".onRequestAnotherLogin");

        // For a null code or one not listed, the method only logs, and the loading view stays as
        // it was.
        if (code == null) {
            DpointLog.logWarn(TAG, ".onRequestAnotherLogin: apiResultCode is null.");
        } else {
            switch (code) {
                case ERR_NO_MEMBER:
                    startLoginActivity(false);
                    break;
                case ERR_BUSINESS_PREMIUM:
                // A business premium result, whether an error or OK, leads to the same login path.
                case API_RESULT_OK_BUSINESS_PREMIUM:
                    startLoginActivity(true);
                    break;
                default:
                    DpointLog.logWarn(TAG, "onRequestAnotherLogin: invalid code:" + code);
                    break;
            }
        }
        DpointLog.logEnd(TAG, ".onRequestAnotherLogin");

    }

    @Override
    public void onApiError(ErrorCodeMapper errorCodeMapper) {
        hideLoading();
        MessageDialog dialog = ApiErrorDialog.create(this, errorCodeMapper, messageType);
        showDialogOnce("TAG_POINT_INFO_ERROR_DIALOG", dialog);
    }

    @Override
    public boolean isShowing() {
        // Returns the flag inherited from LoadingActivity.
        return isShowing;
    }

    @Override
    public void onDismiss() {
        DpointLog.logStart(TAG, "onLoginSucceed");

        hideLoading();

        DataRepository dataRepository = SdkCore.getInstance().newCardProvider();

        // Order matters: a non-registered card shows the explanation first, then an active store
        // shows the card and finishes, and otherwise completion is shown.
        if (dataRepository.isNonRegistered()) {
            showExplainDialog();
        } else if (dataRepository.isStoreActive()) {
            SdkCore.getInstance()
                    .showCard(getApplicationContext(), false);
            finish();
        } else {
            showCompleteDialog();
        }

        DpointLog.logEnd(TAG, "onLoginSucceed");
    }

    @Override
    public void retry() {
        // Unlike the other callbacks, this one does not hide the loading view before showing its
        // dialog.
        showDialogOnce("TAG_TEMP_CARD_INVALID_DIALOG", TempCardSettingErrorDialog.create(this));
    }

    @Override
    public void cancel() {
        DpointLog.logStart(TAG, ".onUnSupportedUserLogin");

        hideLoading();
        MessageDialog dialog = UnsupportedUserDialog.create(this);
        showDialogOnce("TAG_UNSUPPORTED_USER_INVALID_DIALOG", dialog);

        DpointLog.logEnd(TAG, ".onUnSupportedUserLogin");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DpointLog.logStart(TAG, "onCreate:" + savedInstanceState + " :");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_setting);
        // Must be assigned before startHttpTask, whose showLoading call relies on the inherited
        // loading view.
        loadingView = (LoadingView) findViewById(R.id.progressBar);

        // Intent からメッセージ種別とログインモードを取得する
        messageType = ErrorMessageType.getDefault();
        LoginMode loginMode = LoginMode.getDefault();
        if (getIntent() != null) {
            messageType = ErrorMessageType.fromValue(getIntent().getIntExtra(EXTRA_MESSAGE_TYPE,
                    ErrorMessageType.getDefault().getValue()));
            loginMode = LoginMode.fromFlag(getIntent().getBooleanExtra(EXTRA_LOGIN_MODE,
                    LoginMode.getDefault().isManual()));
        }
        DpointLog.debug(TAG, " messageType:" + messageType);
        // Called on every creation, including recreation, where the fragment count guard stops a
        // duplicate task.
        startHttpTask(messageType, loginMode);
        DpointLog.logEnd(TAG, "onCreate:");
    }

    @Override
    protected void onDestroy() {
        if (SdkCore.getInstance() != null) {
            SdkCore.getInstance()
                    .resetPreparingCard();
        }
        super.onDestroy();
    }
}
