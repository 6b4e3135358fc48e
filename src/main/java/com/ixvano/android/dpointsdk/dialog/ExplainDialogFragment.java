/*
 * Second card setting explanation dialog with close and register buttons. createContentView clears
 * FLAG_SECURE on the host window, sets the screen name "SDK_ConstraintReminder" and inflates the
 * layout. Close tracks the tap and calls the inherited closeActivity. Register tracks the tap with
 * the normal registration URL, then opens SettingWebViewActivity in normal registration mode with
 * the FINISH_SDK finish action and finishes the host activity.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.SettingWebViewActivity;
import com.ixvano.android.dpointsdk.constants.FinishAction;
import com.ixvano.android.dpointsdk.constants.WebViewStartMode;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.tracking.Tracker2;

/**
 * A second card setting explanation dialog, following {@link ExplainDialog}, with a button to register a card.
 */
public class ExplainDialogFragment extends CustomViewDialog {
    private static final String TAG = "p";

    /**
     * Factory method for creating the second card setting explanation dialog
     * @return an instance of the dialog.  Does not show() the dialog.
     */
    public static ExplainDialogFragment newInstance() {
        return new ExplainDialogFragment();
    }

    @Override
    View createContentView() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Clearing FLAG_SECURE removes the Android block on screenshots and non-secure
            // displays for the host activity's window.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        screenName = "SDK_ConstraintReminder";


        View view = View.inflate(getActivity(), R.layout.fragment_card_setting_explain_second_dialog, null);

        view.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DpointLog.debug(TAG, "ib_close.onClick");
                Tracker2.trackEvent(screenName, "ButtonTap", "Close");
                // This class does not override closeActivity, so the inherited version runs.
                closeActivity();
            }
        });

        view.findViewById(R.id.ll_button_register).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DpointLog.debug(TAG, "ll_button_register.onClick");
                // Without a context the tap is neither tracked nor acted on.
                if (null == getContext()) {
                    return;
                }
                // The URL is resolved only for the tracking event. The started activity receives
                // the mode code.
                Tracker2.trackCustomEvent(screenName, "ButtonTap", "Register",
                        WebViewStartMode.WEB_VIEW_START_MODE_CARD_REGISTER_NORMAL.getUrl(getContext()), null);
                openSettingWebView();
            }
        });

        return view;
    }

    private void openSettingWebView() {
        Intent intent = new Intent(getContext(), SettingWebViewActivity.class);
        intent.putExtra(SettingWebViewActivity.EXTRA_START_MODE, WebViewStartMode.WEB_VIEW_START_MODE_CARD_REGISTER_NORMAL.getCode());
        // FINISH_SDK is passed as the finish action, which ExplainDialog's openWebView does not
        // send.
        intent.putExtra(SettingWebViewActivity.EXTRA_FINISH_ACTION, FinishAction.FINISH_SDK.getValue());
        startActivity(intent);
        // The host activity finishes after the settings activity is started.
        if (null != getActivity()) {
            getActivity().finish();
        }
    }
}
