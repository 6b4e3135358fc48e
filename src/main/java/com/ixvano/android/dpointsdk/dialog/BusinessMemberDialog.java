/*
 * Shows the business-member error for a login and overrides all three buttons so that none reaches
 * the response listener. The negative button opens the account-issue page through
 * ActivityFinishLauncher, and the neutral button finishes the activity. The positive button stacks
 * an IdentificationDialog that forces a different ID. Back-key closing is turned off in create.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.api.ActivityFinishLauncher;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.constants.LoginIdMode;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.constants.FinishAction;

/**
 * ビジネス会員ダイアログ
 */
public class BusinessMemberDialog extends MessageDialog {
    /**
     * 紐づけ確認アラート
     */
    private final String fragmentTag = "c";

    public BusinessMemberDialog() {

    }

    /**
     * ビジネス会員ダイアログを起動
     *
     * @param context コンテキスト
     * @return メッセージダイアログ
     */
    public static MessageDialog create(final Context context) {
        final DialogBuilder dialogBuilder = new DialogBuilder(context)
                .withErrorMessageId(R.string.error_id_business_member)
                .applyErrorType(ErrorDialogType.ANOTHER_ID_LOGIN_BUSINESS_MEMBER,
                        R.string.error_id_business_member)
                .disableCloseOnBackKey();
        return withArguments(dialogBuilder, new BusinessMemberDialog(), new Bundle());
    }

    @Override
    boolean consumesNegativeClick() {
        final String url = getString(R.string.url_d_account_issue);
        // Returning true keeps MessageDialog from calling the listener's onStart, but the alert
        // still closes itself after the click, so onDismiss and its onSuccess callback still run.
        new ActivityFinishLauncher(url, this).start();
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
        // Without a fragment manager the identification dialog cannot be shown; true is still
        // returned so no listener callback fires.
        if (getFragmentManager() == null) {
            return true;
        }

        IdentificationDialog.newInstance(LoginIdMode.FORCE_OTHER_ID,
                FinishAction.getDefault(),
                ErrorMessageType.getDefault()).show(getFragmentManager(), fragmentTag);
        return true;
    }
}
