/*
 * Shows the error for a failed change to the usable-point limit setting, using LoginPromptDialog's
 * behaviour with re-login-promoting texts. create maps the API result code to a message ID. Unless
 * the host is finishing, dismissal restarts the point download service and refreshes the card
 * screen in the same way as CommonErrorDialog.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.CardActivity;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.constants.FinishAction;
import com.ixvano.android.dpointsdk.fragment.CardFragment;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;

public class LimitPointSettingDialog extends LoginPromptDialog {
    /**
     * エラーコードからメッセージIDを解決する
     *
     * @param resultCode エラーコード
     * @return メッセージID
     */
    private static int resolveErrorMessageId(final ApiResultCode resultCode) {

        // ERR_NO_MEMBER and ERR_NO_AUTH get their own messages and every other code falls to the
        // default one; a null resultCode throws NullPointerException at the enum switch.
        switch (resultCode) {
            case ERR_NO_MEMBER:
                return R.string.error_id_limit_point_setting_change_api_10EP;
            case ERR_NO_AUTH:
                return R.string.error_id_limit_point_setting_change_api_10A3;
            default:
                return R.string.error_id_limit_point_setting_change_api_10EZ;

        }
    }

    /**
     * 利用可能ポイント設定で利用するエラーダイアログ
     *
     * @param context    コンテキスト
     * @param resultCode エラーコード
     * @return メッセージダイアログ
     */
    public static MessageDialog create(final Context context, final ApiResultCode resultCode) {
        int resId = resolveErrorMessageId(resultCode);

        // The resolved ID serves both as the tracked error message ID and as the key for the
        // stored texts.
        final DialogBuilder dialogBuilder = new DialogBuilder(context)
                .withErrorMessageId(resId)
                .applyErrorType(ErrorDialogType.RE_LOGIN_PROMOTING,
                        resId);
        return withArguments(dialogBuilder, new LimitPointSettingDialog(), new Bundle());
    }

    /**
     * カード画面のローディングを解除し表示を更新する
     */
    private void refreshCardScreen() {
        if (!(getActivity() instanceof CardActivity)) {
            return;
        }
        ((CardActivity) getActivity()).hideLoading();
        // No CardFragment means only the loading indicator is hidden.
        final CardFragment cardFragment = ((CardActivity) getActivity()).getCardFragment();
        if (cardFragment == null) {
            return;
        }
        cardFragment.updateTopView(false);
    }

    @Override
    FinishAction getFinishAction() {
        // Returns the default finish action for every instance.
        return FinishAction.getDefault();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The superclass dismissal runs before the checks below, even when the host is finishing.
        super.onDismiss(dialog);
        if (getActivity() == null) {
            return;
        }
        // When the activity is already finishing, neither the download nor the card refresh runs.
        if (getActivity().isFinishing()) {
            /*  終了動作中の場合は遷移しない  */
            return;
        }
        final Context context = getContext();
        if (context != null) {
            context.startService(new Intent(context, PointInfoDownloadService.class));
        }
        refreshCardScreen();
    }
}
