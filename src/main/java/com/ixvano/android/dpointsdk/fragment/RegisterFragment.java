/*
 * Web screen for registration that loads either the card registration page or, when asked, the
 * user registration page. It reports screen names for tracking, and on a card click it leaves for
 * the login screen, set up to return to the card afterwards.
 */
package com.ixvano.android.dpointsdk.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.activity.LoginActivity;
import com.ixvano.android.dpointsdk.activity.controller.StateView;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.constants.ExplainType;
import com.ixvano.android.dpointsdk.constants.FinishAction;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;

public class RegisterFragment extends BaseWebFragment {

    private static final String TAG9 = "e";
    private static final String ARG_KEY = TAG9 + "001";

    /**
     * constructor
     */
    public RegisterFragment() {
        // do nothing
    }

    /**
     * Instantiates a new instance of RegisterFragment.
     *
     * @param isUserRegister is user register
     * @return a new instance
     */
    public static RegisterFragment newInstance(boolean isUserRegister) {
        final RegisterFragment fragment = new RegisterFragment();

        final Bundle args = new Bundle();
        args.putBoolean(ARG_KEY, isUserRegister);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * completion screen is shown
     */
    @Override
    void onCompletionShown() {

        // send a screen display
        screenName = "SDK_Registered";
        trackTitle();
    }

    /**
     * Moves on to the login screen.
     */
    @Override
    public void onCardClick() {
        // Runs under the shared lock, and only while the host exists and is not finishing. A
        // StateView host is told first. LoginActivity then starts with no explain dialog, the
        // after-register error message type and the back-to-card finish action, and this host
        // finishes.
        synchronized (lock) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (getActivity() instanceof StateView) {
                    final StateView activity = (StateView) getActivity();
                    activity.onBeforeLogin();
                }
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra(LoginActivity.EXTRA_EXPLAIN_TYPE,
                        ExplainType.NO_EXPLAIN_DIALOG.getValue());
                intent.putExtra(LoginActivity.EXTRA_FINISH_ACTION,
                        FinishAction.BACK_TO_CARD.getValue());
                intent.putExtra(LoginActivity.EXTRA_ERROR_MESSAGE_TYPE,
                        ErrorMessageType.AFTER_CARD_REGISTER_ERROR_MESSAGE_TYPE.getValue());
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        }
    }

    /**
     * on create
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already has this name while it creates
        // itself.
        screenName = "SDK_Register";
        super.onCreate(savedInstanceState);

        if (SdkCore.getInstance() == null) {
            return;
        }
        // Card registration is the default. The user registration URL replaces it only when the
        // argument is true and a context exists.
        url = SdkCore.getInstance().getRealCardRegistrationUrl(getContext());

        // User registration
        if (getArguments() != null && getContext() != null
                && getArguments().getBoolean(ARG_KEY, false)) {
            url = SdkCore.getInstance().getUserRegistrationUrl(getContext());
        }
    }
}
