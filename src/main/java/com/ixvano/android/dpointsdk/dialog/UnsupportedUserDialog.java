/*
 * Shows the error for a user who is not supported at login and finishes the hosting activity
 * whenever the dialog is dismissed, whichever button or action caused it.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;

/**
 * 未対応ユーザーエラーダイアログ
 */
public class UnsupportedUserDialog extends MessageDialog {

    public static MessageDialog create(Context context)
    {
        return MessageDialog.withArguments(
                new DialogBuilder(context).withErrorMessageId(R.string.error_id_unsupported_user_login).applyErrorType(ErrorDialogType.UN_SUPPORTED_USER_ERROR, R.string.error_id_unsupported_user_login),
                new UnsupportedUserDialog(),
                new Bundle());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The activity is finished after the base dismiss handling and only while the fragment is
        // still attached to one.
        if(getActivity() != null) {
            getActivity().finish();
        }
    }
}
