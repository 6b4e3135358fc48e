/*
 * Login web dialog for club login, configured by a ClubLoginMode stored in the fragment arguments.
 * readArguments turns that value into the login URL, the completion text and the screen name used
 * by the LoginWebDialog base. setLoginSuccess updates the card provider and then tries to notify
 * the hosting DataView. If that activity is not ready, pendingCheck stays set and onResume retries
 * the notification.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpointsdk.activity.controller.DataView;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.ClubLoginMode;
import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * Club login web dialog. Use newInstance() as the creator.
 */
public class ClubLoginWebDialog extends LoginWebDialog {
    private static final String TAG = "s";
    /**
     * The key is built from TAG, giving "s_K_001".
     */
    private static final String LOGIN_MODE_KEY = TAG + "_" + "K_001";
    private ClubLoginMode loginMode;
    /**
     * True while a DataView notification is still owed. onResume retries it.
     */
    private boolean pendingCheck;

    /**
     * Factory method for creating a dialog to login to the club
     * @param loginType the type of login.  This is a {@code ClubLoginMode} enumeration.
     * @return an instance of the dialog.  Does not show() the dialog.
     */
    public static ClubLoginWebDialog newInstance(ClubLoginMode loginType) {
        ClubLoginWebDialog dialog = new ClubLoginWebDialog();

        Bundle bundle = new Bundle();
        bundle.putInt(LOGIN_MODE_KEY, loginType.getValue());

        dialog.setArguments(bundle);
        return dialog;
    }

    void readArguments(Bundle bundle) {
        // Without a context nothing is read, and url, completionText and screenName keep their
        // previous values.
        if (null == getContext()) {
            return;
        }
        // When the key is missing, the NORMAL mode's value is used.
        int loginTypeOrdinal = bundle.getInt(
                LOGIN_MODE_KEY,
                ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_NORMAL.getValue());
        loginMode = ClubLoginMode.fromValue(loginTypeOrdinal);
        url = loginMode.getLoginUrl(getContext());
        completionText = "com.ixvano.dpoint://auth";
        screenName = loginMode.getScreenName();
    }

    @Override
    void setLoginSuccess(final boolean fromOTP) {
        DpointLog.debug(TAG, "onIdentificationSuccess");

        // Logging in with another account resets the point status before the activity is notified.
        if (loginMode == ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_WITH_OTHER_ACCOUNT) {
            SdkCore.getInstance().newCardProvider().resetPointStatus();
        }

        // When fromOTP is true the card provider is also marked as authenticated.
        if (fromOTP) {
            SdkCore.getInstance().newCardProvider().setOtpAuthenticated();
            DpointLog.debug(TAG, "this auth was OTP");
        }

        onDialogReady();
    }

    private void onDialogReady() {
        FragmentActivity activity = getActivity();
        boolean isSet = false;
        // pendingCheck becomes true when the activity is not a DataView or is not ready yet. It
        // becomes false only after onDataRefresh has been called.
        if (!(activity instanceof DataView)) {
            isSet = true;
        } else {
            DataView dataView = (DataView) activity;
            if (dataView.isReady()) {
                dataView.onDataRefresh(loginMode);
            } else {
                isSet = true;
            }
        }
        pendingCheck = isSet;
    }

    @Override
    void onClose() {
        if (null != getActivity()) {
            getActivity().finish();
            // Passing 0 and 0 turns off the transition animation for the finish.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingCheck) {
            onDialogReady();
        }
    }
}
