/*
 * Prompts the user to log in again. The positive button starts LoginActivity with no explanation
 * dialog, the other-ID login mode forced, and the finish action from getFinishAction. It then
 * finishes the current activity, so this screen does not stay underneath the login flow.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.activity.LoginActivity;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.constants.ExplainType;
import com.ixvano.android.dpointsdk.constants.FinishAction;
import com.ixvano.android.dpointsdk.constants.LoginIdMode;
import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * 再ログイン促進ダイアログ処理
 */
public class LoginPromptDialog extends MessageDialog {

    private static final String TAG4 = "f0";

    /**
     * インスタンス生成。<br>
     *
     * @param context Context
     * @return MessageDialog
     */
    public static MessageDialog create(Context context)
    {
        return MessageDialog.withArguments(
                new DialogBuilder(context).withErrorType(ErrorDialogType.RE_LOGIN_PROMOTING),
                new LoginPromptDialog(),
                new Bundle());
    }

    /**
     * OK ボタン押下時の処理。ログイン画面へ。
     * @return true
     */
    @Override
    boolean consumesPositiveClick() {
        DpointLog.logDebug(TAG4, ".onPositiveClick:");
        // Each extra is stored as the int from getValue, so LoginActivity receives plain numbers
        // rather than enum objects.
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_EXPLAIN_TYPE, ExplainType.NO_EXPLAIN_DIALOG.getValue());
        intent.putExtra(LoginActivity.EXTRA_LOGIN_ID_MODE, LoginIdMode.FORCE_OTHER_ID.getValue());
        intent.putExtra(LoginActivity.EXTRA_FINISH_ACTION, getFinishAction().getValue());
        startActivity(intent);
        // The new activity is started before the current one is finished. The finish step is
        // skipped when the dialog is already detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    /**
     * Supplies the finish action extra, which is always BACK_TO_CARD in this class.
     */
    FinishAction getFinishAction() {
        return FinishAction.BACK_TO_CARD;
    }
}
