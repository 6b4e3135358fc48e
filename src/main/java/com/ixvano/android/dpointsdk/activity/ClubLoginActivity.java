/*
 * Runs the club login flow on top of BaseLoginActivity. On first creation it reads a PendingIntent
 * and a card download type from the launch intent, then either finishes at once if a login ID was
 * passed or opens an identification dialog. API errors and member checks go through showDialog,
 * which clears every fragment under a different tag. When a dialog is dismissed,
 * DefaultIntentResolver decides whether to continue with another fragment or to fire the
 * PendingIntent and finish. Both values survive recreation through the saved-instance Bundle.
 */
package com.ixvano.android.dpointsdk.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpointsdk.activity.controller.DataView;
import com.ixvano.android.dpointsdk.constants.ClubLoginMode;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.constants.FinishAction;
import com.ixvano.android.dpointsdk.constants.LoginIdMode;
import com.ixvano.android.dpointsdk.dialog.ApiErrorDialog;
import com.ixvano.android.dpointsdk.dialog.BusinessMemberDialog;
import com.ixvano.android.dpointsdk.dialog.IdentificationDialog;
import com.ixvano.android.dpointsdk.dialog.NotMemberDialog;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.fragment.ClubInfoUpdateFragment;
import com.ixvano.android.dpointsdk.fragment.SdkFragment;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.model.CardDownloadType;
import com.ixvano.android.dpointsdk.auth.DefaultIntentResolver;

/**
 * club login top.
 * 【引数】pendingIntent, resultCode, screenType
 */

public class ClubLoginActivity extends BaseLoginActivity implements DataView {

    private static final String TAG = "c";

    /**
     * The identification and member dialogs share this tag, while errors use a separate one.
     */
    private static final String LOGIN_DIALOG_TAG = TAG + "A_01";

    private static final String ERROR_DIALOG_TAG = TAG + "A_03";

    /**
     * Extra keys begin with this class's TAG, so they differ from BaseLoginActivity.EXTRA_LOGIN_ID
     * even where the suffixes match.
     */
    public static final String EXTRA_PENDING_INTENT = TAG + "_E_01";
    public static final String EXTRA_RESULT_CODE = TAG + "_E_02";

    public static final String EXTRA_SCREEN_TYPE = TAG + "_E_03";

    private static final String STATE_PENDING_INTENT = TAG + "_B_01";
    private static final String STATE_RESULT_CODE = TAG + "_B_02";

    /**
     * May stay null; sendPendingIntentAndFinish then just finishes.
     */
    private PendingIntent pendingIntent;

    /**
     * Handed to DefaultIntentResolver in onDismiss and kept across recreation as its enum ordinal.
     */
    private CardDownloadType loginMode = CardDownloadType.NONE;


    /**
     * ダイアログをActivityに表示する
     * @param dialog ダイアログ
     */
    private void showDialog(DialogFragment dialog, final String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // Looked up before any removal is staged, so the check sees the dialog state from before
        // this call.
        Fragment display = fm.findFragmentByTag(tag);
        // To prevent duplicate launch of dialog
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Every fragment other than the one with this tag is removed.
            if(f != null && !TextUtils.equals(f.getTag(), tag)) {
                fragmentTransaction.remove(f);
            }
        }
        // show() adds the dialog and commits the removals together. If a dialog already exists
        // under the tag, the new one is dropped and only the removals are committed. Example: an
        // error arriving over the identification dialog removes it and shows the error dialog, but
        // a second error leaves the first error dialog in place.
        if (display == null) {
            dialog.show(fragmentTransaction, tag);
        } else {
            DpointLog.logDebug(TAG, tag + " already exits explain dialog fragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * ダイアログの結果を受け渡すPendingIntentを実行して、自身をfinishする
     */
    private void sendPendingIntentAndFinish() {
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                DpointLog.logWarnTrace(TAG,"failed to send pending intent", e);
            }
        }
        // finish runs even when the intent was cancelled or absent, so the caller may receive
        // nothing.
        finish();
    }

    /**
     * API ERRORを通知する
     */
    @Override
    public void onApiError(ErrorCodeMapper errorCodeMapper) {
        hideLoading();

        showDialog(ApiErrorDialog.create(
                ClubLoginActivity.this,
                errorCodeMapper,
                ErrorMessageType.getDefault()),
                ERROR_DIALOG_TAG);
    }

    /**
     * 会員の種別に応じたログインダイアログを表示する
     *
     * @param isBusinessMember whether member or not
     */
    @Override
    void showLoginDialog(boolean isBusinessMember) {
        // Built with the application context; true picks BusinessMemberDialog and false picks
        // NotMemberDialog.
        Context context = getApplicationContext();
        showDialog(isBusinessMember ? BusinessMemberDialog.create(context) :
                        NotMemberDialog.create(context),
                LOGIN_DIALOG_TAG);
    }

    /**
     * 後続処理を行う（呼び出し元へのIntent送信、またはフラグメントの表示）
     */
    @Override
    public void onDismiss() {

        // 必要なければPendingIntentを送信し、処理を終了する
        DefaultIntentResolver resolver = new DefaultIntentResolver();
        // A null result means no further step, so the PendingIntent is sent and the activity ends.
        // Otherwise the returned fragment replaces all current fragments and is tagged with its
        // simple class name.
        SdkFragment fragment = resolver.resolve(pendingIntent, loginMode);

        if (fragment == null) {   // 処理を続行しない
            sendPendingIntentAndFinish();
        } else {   // 処理を続行する
            beginFragmentTransaction()
                    .add(fragment, fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    /**
     * フラグメントを生成する
     *
     * @param mode カード状態
     * @return フラグメント
     */
    @Override
    SdkFragment createFragment(ClubLoginMode mode) {
        // The mode is ignored; every refresh adds a new ClubInfoUpdateFragment.
        return ClubInfoUpdateFragment.newInstance();
    }

    @SuppressWarnings("unused")
    public CardDownloadType getLoginMode() {
        return loginMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        DpointLog.logStart(TAG,"onCreate:" + savedInstanceState +" :");
        super.onCreate(savedInstanceState);

        // States収集
        if (savedInstanceState != null) {
            // Saved state takes precedence over the launch intent; if no PendingIntent was saved,
            // this yields null.
            pendingIntent = savedInstanceState.getParcelable(STATE_PENDING_INTENT);
        } else if (getIntent() != null) {
            pendingIntent = getIntent().getParcelableExtra(EXTRA_PENDING_INTENT);
        }

        if (savedInstanceState != null) {
            // Values map back through CardDownloadType ordinals, so reordering that enum changes
            // what saved and passed values mean. A missing intent extra reads as ordinal 0.
            loginMode = CardDownloadType.fromOrdinal(savedInstanceState.getInt(STATE_RESULT_CODE));
        } else if (getIntent() != null) {
            loginMode = CardDownloadType.fromOrdinal(getIntent().getIntExtra(EXTRA_RESULT_CODE, 0));
        }

        // 復元処理
        if (savedInstanceState != null) {
            // After recreation the FragmentManager restores the dialogs itself, so no new dialog
            // is opened here.
            DpointLog.debug(TAG,"fragment dialog will resume");
            return;
        }

        // ログインIDを指定して起動した場合、ダイアログを表示せずに自身をfinishする
        String loginId = getLaunchExtra(getIntent());
        // Any non-null value finishes, including "", which getLaunchExtra returns for a present
        // non-string extra.
        if (loginId != null) {
            finish();
            return;
        }


        // The screen type extra falls back to LoginIdMode's default value and is converted with
        // fromValue.
        showDialog(IdentificationDialog.newInstance(
                getIntent() != null ? LoginIdMode.fromValue(getIntent().getIntExtra(EXTRA_SCREEN_TYPE, LoginIdMode.getDefault().getValue())) : LoginIdMode.getDefault(),
                FinishAction.getDefault(), ErrorMessageType.getDefault()),
                LOGIN_DIALOG_TAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // States保存
        if (pendingIntent != null) {
            // Skipped when null, which onCreate then restores as null.
            outState.putParcelable(STATE_PENDING_INTENT, pendingIntent);
        }
        // Saved as an ordinal so that onCreate can rebuild it with fromOrdinal.
        outState.putInt(STATE_RESULT_CODE, loginMode.ordinal());
        super.onSaveInstanceState(outState);

    }
}
