/*
 * Card setting explanation dialog whose layout offers close, show-card and two register buttons.
 * Close and show-card both track a tap and call closeActivity, which shows the card and finishes
 * the host activity. The two register buttons call openWebView with different WebViewStartMode
 * values. openWebView tracks the tap with the resolved URL, starts SettingWebViewActivity and
 * finishes the host, so that path skips showing the card.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Intent;
import android.view.View;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.SettingWebViewActivity;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.WebViewStartMode;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.tracking.Tracker2;

/**
 * Custom dialog explaining the card setting, with buttons to show the card or to register a card
 *
 */
public class ExplainDialog extends CustomViewDialog {

    private static final String TAG = "o";

    /**
     * Factory method for creating the card setting explanation dialog
     * @return an instance of the dialog.  Does not show() the dialog.
     */
    public static ExplainDialog create() {
        return new ExplainDialog();
    }

    @Override
    View createContentView() {
        // Screen name used by every tap event here and by the base class's tracking.
        screenName = "SDK_ConstraintInfo";

        View view = View.inflate(getActivity(), R.layout.fragment_card_setting_explain_first_dialog, null);

        view.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DpointLog.debug(TAG, "ib_close.onClick");
                Tracker2.trackEvent(screenName, "ButtonTap", "Close");
                closeActivity();
            }
        });

        // Same result as close; only the tracked label differs.
        view.findViewById(R.id.ll_button_show_card).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DpointLog.debug(TAG, "button_show_card.onClick");
                Tracker2.trackEvent(screenName, "ButtonTap", "PointCard");
                closeActivity();
            }
        });

        view.findViewById(R.id.ll_button_register).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DpointLog.debug(TAG, "ll_button_register.onClick");
                // Normal card registration. The last argument is only the tracking label.
                openWebView(WebViewStartMode.WEB_VIEW_START_MODE_CARD_REGISTER_NORMAL, "Register");
            }
        });

        // The register-another-card guide mode. This handler logs the same debug text as the
        // register button above.
        view.findViewById(R.id.ll_card_register).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DpointLog.debug(TAG, "ll_button_register.onClick");
                openWebView(WebViewStartMode.WEB_VIEW_START_MODE_CARD_REGISTER_GUIDE, "RegisterAnotherCard");
            }
        });

        return view;
    }

    @Override
    void closeActivity() {
        if (null != getActivity()) {
            SdkCore.getInstance().showCard(getActivity(), false);
            getActivity().finish();
        }
    }

    private void openWebView(WebViewStartMode webViewStartMode, String stringId) {
        // Without a context no tracking or navigation happens.
        if (null == getContext()) {
            return;
        }
        // The URL is resolved only for the tracking event. The started activity gets the mode
        // code, not the URL.
        String url = webViewStartMode.getUrl(getContext());
        Tracker2.trackCustomEvent(screenName, "ButtonTap", stringId, url, null);
        Intent intent = new Intent(getContext(), SettingWebViewActivity.class);
        intent.putExtra(SettingWebViewActivity.EXTRA_START_MODE, webViewStartMode.getCode());
        startActivity(intent);
        // The host activity is finished after the new activity starts, and closeActivity is not
        // called on this path.
        if (null != getActivity()) {
            getActivity().finish();
        }
    }
}
