/*
 * Shows the not-a-member error after a login and overrides all three buttons so that none reaches
 * the response listener. The positive button opens the member registration page through
 * ActivityFinishLauncher, and the negative button shows an IdentificationDialog forcing another
 * ID. The neutral button finishes the host activity, and back-key closing is disabled in create.
 * It matches BusinessMemberDialog with the positive and negative roles swapped.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.api.ActivityFinishLauncher;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.constants.FinishAction;
import com.ixvano.android.dpointsdk.constants.LoginIdMode;

/**
 * 会員未登録ダイアログ
 */
public class NotMemberDialog extends MessageDialog {
    /**
     * 紐づけ確認アラート
     */
    private final String fragmentTag = "d";

    public NotMemberDialog() {

    }

    /**
     * 会員未登録アカウント用ダイアログを起動
     *
     * @param context コンテキスト
     * @return メッセージダイアログ
     */
    public static MessageDialog create(final Context context) {
        final DialogBuilder dialogBuilder = new DialogBuilder(context)
                .withErrorMessageId(R.string.error_id_not_member)
                .applyErrorType(ErrorDialogType.ANOTHER_ID_LOGIN_NO_MEMBER,
                        R.string.error_id_not_member)
                .disableCloseOnBackKey();
        return withArguments(dialogBuilder, new NotMemberDialog(), new Bundle());
    }

    @Override
    boolean consumesNegativeClick() {
        // Without a fragment manager the identification dialog cannot be shown; true is still
        // returned so onStart does not fire.
        if (getFragmentManager() == null) {
            return true;
        }

        IdentificationDialog.newInstance(LoginIdMode.FORCE_OTHER_ID,
                FinishAction.getDefault(),
                ErrorMessageType.getDefault()).show(getFragmentManager(), fragmentTag);
        return true;
    }

    @Override
    boolean consumesNeutralClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    boolean consumesPositiveClick() {
        final String url = getString(R.string.url_registration_member);
        // Returning true keeps onCancel from firing; the alert still closes and onSuccess runs on
        // dismissal.
        new ActivityFinishLauncher(url, this).start();
        return true;
    }
}
