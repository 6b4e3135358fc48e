/*
 * Error dialog for business-member club login with three buttons, built by create with a message,
 * positive, negative and neutral labels, and back-key closing disabled. Each button records a
 * tracking event, through showLoginError, with the label that was tapped. The positive button also
 * passes ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT to a hosting DataView. onResume
 * tracks the standard dialog screen.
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
 * See superclass.  This dialog has positive/negative/neutral actions.
 *
 */
public class ClubLoginErrorDialog extends BusinessMemberDialog {

    /**
     * Factory method for creating the business member club login error dialog
     * @return an instance of the dialog.  Does not show() the dialog.
     */
    public static MessageDialog create(Context context) {
        return withArguments(new DialogBuilder(context)
                .withMessageResId(R.string.error_message_business_member_club_login)
                        .withPositiveResId(R.string.dialog_label_another_id_login_club_login)
                        .withNegativeResId(R.string.dialog_label_create_account_club_login)
                        .withNeutralResId(R.string.dialog_label_close)
                        .disableCloseOnBackKey(),
                new ClubLoginErrorDialog(), new Bundle());
    }

    /**
     * Shows nothing itself. It records a dialog tracking event keyed by the business-member error
     * id and the tapped button's label, passing false.
     */
    private void showLoginError(int stringId) {
        DialogTracking.trackDialog(getContext(), R.string.error_id_business_member_club_login, stringId, false);
    }

    @Override
    boolean consumesNegativeClick() {
        showLoginError(R.string.dialog_label_create_account_club_login);
        // After tracking, the superclass decides whether the click is consumed.
        return super.consumesNegativeClick();
    }

    @Override
    boolean consumesNeutralClick() {
        showLoginError(R.string.dialog_label_close);
        return super.consumesNeutralClick();
    }

    @Override
    boolean consumesPositiveClick() {
        String tag = "r";
        FragmentActivity activity = getActivity();
        // Only a DataView activity is told to switch to the other-account mode. Any other activity
        // just gets a warning log.
        if (activity instanceof DataView) {
            showLoginError(R.string.dialog_label_another_id_login_club_login);
            ((DataView) activity).onDataLoaded(ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT);
        } else {
            DpointLog.logWarn(tag, "onPositiveClick but activity was removed");
        }
        // Returns true on both paths, so the superclass's positive handling never runs.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker2.trackScreen("Dialog_Standard");
    }
}
