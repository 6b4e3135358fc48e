/*
 * Non-member error dialog for club login with three buttons. Each click is recorded through
 * DialogTracking under the same error ID before the dialog acts on it. The negative button asks a
 * hosting DataView to restart with the other-account login mode, while the positive and neutral
 * buttons defer to NotMemberDialog after tracking. The screen is recorded whenever the dialog
 * resumes.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.controller.DataView;
import com.ixvano.android.dpointsdk.constants.ClubLoginMode;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.tracking.DialogTracking;
import com.ixvano.android.dpointsdk.tracking.Tracker2;

/**
 * {{R.string.error_message_not_member_club_login}}に対するエラーダイアログを表現します。
 */
public class NotMemberClubLoginDialog extends NotMemberDialog {
    /**
     * {@link NotMemberClubLoginDialog}のファクトリ。
     *
     * @param context {@link Context}オブジェクト
     * @return {@link MessageDialog}オブジェクト
     */
    public static MessageDialog create(final Context context) {
        // With back-key closing disabled, the user has to choose one of the three buttons. The
        // Bundle is empty because this dialog stores no arguments of its own.
        return MessageDialog
                .withArguments(new DialogBuilder(context).withMessageResId(R.string.error_message_not_member_club_login)
                            .withPositiveResId(R.string.dialog_label_admission_page)
                            .withNegativeResId(R.string.dialog_label_another_id_login_club_login)
                            .withNeutralResId(R.string.dialog_label_close)
                            .disableCloseOnBackKey(),
                        new NotMemberClubLoginDialog(), new Bundle());
    }

    /**
     * 押されたボタンを記録します。
     *
     * @param clubLoginDialogErrorMessageId 押されたボタンのラベルID
     */
    private void showErrorMessage(final int clubLoginDialogErrorMessageId) {
        // Every call from this dialog passes the same error ID and false for the last argument,
        // whereas StandardErrorDialog passes true.
        DialogTracking.trackDialog(getContext(), R.string.error_id_not_member_club_login, clubLoginDialogErrorMessageId, false);
    }

    @Override
    boolean consumesNegativeClick() {
        final FragmentActivity activity = getActivity();
        // Only a DataView host can receive the chosen mode. The instanceof test also fails for a
        // null activity after detach, which sends that case to the warning branch.
        if (activity instanceof DataView) {
            showErrorMessage(R.string.dialog_label_another_id_login_club_login);
            ((DataView) activity).onDataLoaded(ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT);
        } else {
            // The click is still reported as handled even though nothing is tracked or loaded.
            DpointLog.logWarn("u", "onPositiveClick but activity was removed");
        }
        return true;
    }

    @Override
    boolean consumesNeutralClick() {
        showErrorMessage(R.string.dialog_label_close);
        // Tracking happens first; the parent then decides what the click does and what it returns.
        return super.consumesNeutralClick();
    }

    @Override
    boolean consumesPositiveClick() {
        showErrorMessage(R.string.dialog_label_admission_page);
        return super.consumesPositiveClick();
    }

    /**
     * トラッキングを行います。
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first display.
        Tracker2.trackScreen("Dialog_Standard");
    }
}
