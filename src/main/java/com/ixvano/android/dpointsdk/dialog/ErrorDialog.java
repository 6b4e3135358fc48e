/*
 * Shows an error dialog for web API failures and routes its buttons. create derives the dialog
 * type from the message resource. The back key and the positive button finish the hosting
 * activity. The negative button asks a card-registration or club-info-update target fragment to
 * retry.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.fragment.CardRegistrationFragment;
import com.ixvano.android.dpointsdk.fragment.ClubInfoUpdateFragment;

/**
 * エラーダイアログ処理
 */
public class ErrorDialog extends MessageDialog {

    /**
     * インスタンス生成。<br>
     *
     * @param context Context
     * @param nid エラーメッセージリソースID
     * @param eid エラーIDのリソースID
     * @return MessageDialog
     */
    public static MessageDialog create(Context context,  int nid, int eid)
    {
        // nid only selects the type. error_message_network_connect gives WEB_API_NETWORK_ERROR,
        // and any other value keeps the timeout type. eid supplies both the message ID and the
        // error ID.
        ErrorDialogType type = ErrorDialogType.DPOINT_WEB_API_TIMEOUT_ERROR;
        if (nid == R.string.error_message_network_connect) {
            type = ErrorDialogType.WEB_API_NETWORK_ERROR;
        }
        return withArguments(new DialogBuilder(context).withErrorMessageId(eid).applyErrorType(type, eid),
                new ErrorDialog(),
                new Bundle());
    }

    @Override
    boolean handleBackKey() {
        // After finishing the activity this returns false. It returns true only when no activity
        // is attached.
        if (getActivity() != null) {
            getActivity().finish();
            return false;
        }

        return true;
    }

    @Override
    boolean consumesNegativeClick() {
        // Only the two known fragment types get the retry call, and this dialog's tag tells them
        // which dialog asked. Any other target, or none, falls back to MessageDialog's handling.
        Fragment fragment = getTargetFragment();
        if (fragment instanceof CardRegistrationFragment) {
            ((CardRegistrationFragment) fragment).retryDialogAction(getTag());
            return true;
        }
        if (fragment instanceof ClubInfoUpdateFragment) {
            ((ClubInfoUpdateFragment) fragment).retryDialogAction(getTag());
            return true;
        }

        return super.consumesNegativeClick();
    }

    @Override
    boolean consumesPositiveClick() {
        // The positive button closes the whole screen when an activity is attached. Otherwise it
        // defers to the base class.
        if (getActivity() != null) {
            getActivity().finish();
            return true;
        }

        return super.consumesPositiveClick();
    }
}
