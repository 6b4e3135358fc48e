/*
 * Asks the user to accept the terms of service before identification starts. onCreateDialog sets
 * the tracking screen, creates the dialog, reads the login mode from the arguments and loads the
 * store's terms URL. The agree button stays disabled until a page finishes loading. Every link
 * tapped in the page opens in an external browser. If loading fails, the terms bundled as a raw
 * resource are shown instead, with the button hidden. Agreeing records the second notice and opens
 * the identification dialog in the saved mode. Closing or pressing back finishes the activity.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.api.ExternalBrowserLauncher;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.constants.FinishAction;
import com.ixvano.android.dpointsdk.constants.LoginIdMode;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.storage.StoreResourceProvider;
import com.ixvano.android.dpointsdk.tracking.Tracker2;
import com.ixvano.android.dpointsdk.view.CustomWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Terms of Service Dialog
 * 利用規約への同意を求めるダイアログ
 */
public class TosDialog extends BaseWebDialog {
    private static final String TAG = "h0";

    private static final String ARG_MODE = TAG + "_001";
    private static final String LOGIN_DIALOG_TAG = TAG + "_002";

    private LoginIdMode mode;
    private FrameLayout agreeButton;

    /**
     * The mode is stored as its int value and turned back into a LoginIdMode with fromValue in
     * onCreateDialog.
     */
    static TosDialog newInstance(LoginIdMode mode) {
        TosDialog dialog = new TosDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_MODE, mode.getValue());
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Without a context the title and button keep the texts from the layout.
     */
    private void bindTexts(View contentView) {
        if (getContext() == null) {
            return;
        }

        DataRepository storeData = SdkCore.getInstance().getStoreData();
        StoreResourceProvider srp = new StoreResourceProvider(storeData, getContext());

        TextView titleText = contentView.findViewById(R.id.tv_title);
        titleText.setText(srp.getWording(R.string.tos_dialog_title));
        TextView agreedText = contentView.findViewById(R.id.tv_agree);
        agreedText.setText(srp.getWording(R.string.tos_dialog_button));
    }

    @Override
    View createContentView() {
        // The width and height ratios are set before inflation so this dialog uses its own
        // proportions.
        widthRatio = 0.97f;
        heightRatio = 0.95f;
        View contentView = View.inflate(getActivity(), R.layout.fragment_tos_dialog, null);
        webView = (CustomWebView) contentView.findViewById(R.id.wv_tos);
        progressBar = contentView.findViewById(R.id.progress_tos);

        agreeButton = contentView.findViewById(R.id.fl_tos_agreed_button);
        // The button starts disabled so the user cannot agree before the terms page has loaded.
        // onUrlLoaded enables it and onLoadError disables it again.
        agreeButton.setEnabled(false);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DpointLog.logDebug(TAG, "fl_tos_agreed_button.onClick");
                Tracker2.trackEvent(screenName, "ButtonTap", "Agree");
                // The dialog dismisses itself before onAgreed, and onAgreed still needs
                // getFragmentManager to show the next dialog.
                dismiss();
                onAgreed();
            }
        });

        View ibClose = contentView.findViewById(R.id.iv_tos_close);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DpointLog.logDebug(TAG, "iv_tos_close.onClick");
                Tracker2.trackEvent(screenName, "ButtonTap", "Close");
                dismiss();
                finishActivity();
            }
        });

        bindTexts(contentView);

        return contentView;
    }

    @Override
    void handleBackKey() {
        Tracker2.trackEvent(screenName, "BackKey", "Close");
        finishActivity();
    }

    @Override
    void onUrlLoaded(String url) {
        // agreeButton is assigned in createContentView, so this relies on the content view having
        // been built first.
        agreeButton.setVisibility(View.VISIBLE);
        agreeButton.setEnabled(true);
    }

    @Override
    boolean shouldOverrideUrl(String url) {
        // Every navigation is intercepted, so the web view never leaves the terms page. The target
        // URL is tracked as the event label.
        Tracker2.trackEvent(screenName, "ButtonTap", url);
        new ExternalBrowserLauncher(url, this).start();
        return true;
    }

    @Override
    void onLoadError() {
        // INVISIBLE hides the button but keeps its space in the layout. The fallback content is
        // then loaded without re-enabling it here.
        agreeButton.setVisibility(View.INVISIBLE);
        agreeButton.setEnabled(false);
        String tosString = loadTermsFromAssets();
        // A null or empty result means nothing could be read, so the failure is only logged and
        // the web view is left as it is.
        if (TextUtils.isEmpty(tosString)) {
            DpointLog.logWarn(TAG, "failed to load internal data");
        } else {
            webView.loadData(tosString, "text/html", "utf-8");
        }
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Returns the bundled terms as text, or null when there is no context, reading fails or
     * closing fails.
     */
    private String loadTermsFromAssets() {
        if (getContext() == null) {
            return null;
        }

        InputStream is = getContext().getResources().openRawResource(R.raw.sla);
        String data = null;
        ByteArrayOutputStream buf = new ByteArrayOutputStream(1024);
        byte[] temp = new byte[1024];
        int size;

        try {
            // The resource is copied in chunks of up to 1024 bytes until read returns -1. For
            // example, 2500 bytes arrive as 1024, 1024 and 452. The collected bytes are then
            // decoded once as UTF-8, so a character split across chunks is still decoded
            // correctly.
            while ((size = is.read(temp)) >= 0) {
                buf.write(temp, 0, size);
            }
            data = buf.toString("UTF-8");
        } catch (IOException e) {
            DpointLog.logWarnTrace(TAG, "failed to load internal default tos", e);
        } finally {
            // The input stream is closed before the buffer. A failure here discards any data
            // already decoded.
            try {
                is.close();
                buf.close();
            } catch (IOException e) {
                DpointLog.logWarnTrace(TAG, "failed to load internal default tos", e);
                data = null;
            }
        }
        return data;
    }

    private void onAgreed() {
        // The agreement is recorded as the second notice shown before identification starts, so
        // the terms are not shown again. This happens even when the fragment is detached and no
        // dialog follows.
        SdkCore.getInstance().getStoreData().setSecondNoticeShown();

        // With no fragment manager the agreement is still stored, but no identification dialog is
        // shown.
        if (getFragmentManager() == null) {
            return;
        }

        // The identification dialog gets the mode passed from the dialog before this one, together
        // with the default finish action and error message type.
        DialogFragment dlg = IdentificationDialog.newInstance(
                mode,
                FinishAction.getDefault(),
                ErrorMessageType.getDefault());

        dlg.show(getFragmentManager(), LOGIN_DIALOG_TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DpointLog.logStart(TAG, "onCreateDialog:");
        // screenName is set before createDialog, so tracking from the built views already uses it.
        screenName = "SDK_TOS";

        Dialog dialog = createDialog();
        if (dialog == null) {
            DpointLog.logEndError(TAG, "onCreateDialog: already dialog created ");
            return getDialog();
        }

        Bundle args = getArguments();
        // Missing arguments fall back to the default mode rather than failing.
        mode = (args == null)
                ? LoginIdMode.getDefault()
                : LoginIdMode.fromValue(args.getInt(ARG_MODE));

        // The terms URL is loaded every time the dialog is created, with no saved web view state
        // restored.
        loadUrl(SdkCore.getInstance().getStoreData().getTermsOfServiceUrl());

        return dialog;
    }


}
