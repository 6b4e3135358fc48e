/*
 * Club-login screen built on BaseLoginActivity. On first creation it reads a ClubLoginMode from
 * the intent and hands it to requestWebView, and it supplies a ClubLoginFragment for a given mode.
 * Login-state problems and API errors each open a dialog under the same tag, and a dismissal ends
 * the activity.
 */
package com.ixvano.android.dpointsdk.activity;

import android.os.Bundle;

import com.ixvano.android.dpointsdk.activity.view.LoginView;
import com.ixvano.android.dpointsdk.constants.ClubLoginMode;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.dialog.ApiErrorDialog;
import com.ixvano.android.dpointsdk.dialog.ClubLoginErrorDialog;
import com.ixvano.android.dpointsdk.dialog.NotMemberClubLoginDialog;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.fragment.ClubLoginFragment;
import com.ixvano.android.dpointsdk.fragment.SdkFragment;

/**
 * dポイントクラブログイン画面.
 * 【引数】ログイン方法(ClubLoginMode)
 */
public class DpointClubLoginActivity extends BaseLoginActivity implements LoginView {

    private static final String TAG = DpointClubLoginActivity.class.getSimpleName();

    /**
     * Intent extra holding the ClubLoginMode int value; without it the mode is
     * DPOINT_CLUB_LOGIN_MODE_NORMAL.
     */
    public static final String EXTRA_LOGIN_MODE = TAG + "_001";

    private static final String ERROR_DIALOG_TAG = TAG + "_002";

    /**
     * Business members get ClubLoginErrorDialog, everyone else gets NotMemberClubLoginDialog.
     */
    @Override
    void showLoginDialog(boolean isBusinessMember) {
        (isBusinessMember ? ClubLoginErrorDialog.create(this) : NotMemberClubLoginDialog.create(this))
                .show(beginFragmentTransaction(), ERROR_DIALOG_TAG);
    }

    @Override
    SdkFragment createFragment(ClubLoginMode mode) {
        return ClubLoginFragment.newInstance(mode);
    }

    @Override
    public void onApiError(ErrorCodeMapper errorCodeMapper) {
        // Clears the loading indicator first so it does not stay under the error dialog.
        hideLoading();
        ApiErrorDialog.create(this, errorCodeMapper, ErrorMessageType.CLUB_LOGIN_ERROR_TYPE)
                .show(beginFragmentTransaction(), ERROR_DIALOG_TAG);
    }

    @Override
    public void onDismiss() {
        // Each dismissal reported to this view closes the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the dialog itself.
        if (savedInstanceState == null) {
            requestWebView(ClubLoginMode.fromValue(getIntent().getIntExtra(EXTRA_LOGIN_MODE,
                    ClubLoginMode.DPOINT_CLUB_LOGIN_MODE_NORMAL.getValue())));
        }
    }
}
