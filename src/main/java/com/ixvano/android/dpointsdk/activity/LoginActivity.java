/*
 * Screen that exists to show one dialog, chosen on first creation from the explain-type extra;
 * only the identification case reads the other three extras. When the activity is destroyed it
 * resets the card being prepared in SdkCore, if SdkCore has an instance.
 */
package com.ixvano.android.dpointsdk.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.constants.ExplainType;
import com.ixvano.android.dpointsdk.constants.FinishAction;
import com.ixvano.android.dpointsdk.constants.LoginIdMode;
import com.ixvano.android.dpointsdk.dialog.BeforeLoginDialog;
import com.ixvano.android.dpointsdk.dialog.BusinessMemberDialog;
import com.ixvano.android.dpointsdk.dialog.IdentificationDialog;
import com.ixvano.android.dpointsdk.dialog.NotMemberDialog;

/**
 * ログイン画面.
 * 【引数】説明種別, ログインID種別, 終了時動作, エラーメッセージ種別
 */
public class LoginActivity extends LoadingActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * The four extras carry the int values of ExplainType, LoginIdMode, FinishAction and
     * ErrorMessageType; each missing extra falls back to that type's getDefault value.
     */
    public static final String EXTRA_EXPLAIN_TYPE = TAG + "_001";
    public static final String EXTRA_LOGIN_ID_MODE = TAG + "_002";
    public static final String EXTRA_FINISH_ACTION = TAG + "_003";
    public static final String EXTRA_ERROR_MESSAGE_TYPE = TAG + "_004";

    private static final String DIALOG_TAG = TAG + "_005";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the dialog itself.
        if (savedInstanceState != null) {
            // Returning early keeps a second dialog from being added on top of the restored one.
            return;
        }
        final Intent intent = getIntent();
        final DialogFragment dialog;
        switch (ExplainType.fromValue(intent.getIntExtra(EXTRA_EXPLAIN_TYPE, ExplainType.getDefault().getValue()))) {
            case NO_MEMBER_EXPLAIN:
                dialog = NotMemberDialog.create(this);
                break;
            case BUSINESS_PREMIUM_MEMBER_EXPLAIN:
                dialog = BusinessMemberDialog.create(this);
                break;
            case NO_EXPLAIN_DIALOG:
                // Only this case reads the login ID mode, finish action and error message type,
                // and passes them on to IdentificationDialog.
                dialog = IdentificationDialog.newInstance(
                        LoginIdMode.fromValue(intent.getIntExtra(EXTRA_LOGIN_ID_MODE, LoginIdMode.getDefault().getValue())),
                        FinishAction.fromValue(intent.getIntExtra(EXTRA_FINISH_ACTION, FinishAction.getDefault().getValue())),
                        ErrorMessageType.fromValue(intent.getIntExtra(EXTRA_ERROR_MESSAGE_TYPE, ErrorMessageType.getDefault().getValue())));
                break;
            default:
                // Every other explain type gets BeforeLoginDialog.
                dialog = BeforeLoginDialog.newInstance();
                break;
        }
        dialog.show(getSupportFragmentManager(), DIALOG_TAG);
    }

    @Override
    protected void onDestroy() {
        // onDestroy also runs when the activity is recreated, so the reset happens then too; the
        // null check skips it when SdkCore has no instance.
        if (SdkCore.getInstance() != null) {
            SdkCore.getInstance().resetPreparingCard();
        }
        super.onDestroy();
    }
}
