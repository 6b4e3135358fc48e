/*
 * Base for dialogs whose body is a view supplied by a subclass instead of an alert layout.
 * onCreateDialog builds a plain untitled Dialog around createContentView and stretches it to full
 * width over a transparent background. It marks the fragment non-cancelable and intercepts the
 * back key to record a tracking event and finish the hosting activity. onResume records a screen
 * view under screenName when a subclass has set it.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.tracking.Tracker2;

/**
 * カスタムViewで表示するダイアログ
 */
abstract class CustomViewDialog extends BaseDialog {
    private static final String TAG = "e";
    /**
     * 画面名
     */
    String screenName;

    /**
     * カスタムViewを受け取る
     *
     * @return カスタムView
     */
    abstract View createContentView();

    /**
     * ダイアログで登録されたActivityを終了する
     */
    void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        DpointLog.logStart(TAG, "onCreateDialog");
        // Reusing the fragment's existing dialog keeps a second content view from being built for
        // the same fragment.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            DpointLog.logEndError(TAG, "onCreateDialog already dialog showing ");
            return dialog;
        }

        if (getContext() == null) {
            DpointLog.logEndError(TAG, "onCreateDialog invalid parameter ");
            return dialog;
        }

        final Dialog mDialog = new Dialog(getContext()) {
            @Override
            public void onBackPressed() {
                // Because the fragment is made non-cancelable, the base handler does not cancel
                // the dialog; finishing the activity is what ends it.
                super.onBackPressed();
                Tracker2.trackEvent(screenName,
                        "BackKey",
                        "Close");
                closeActivity();
            }
        };
        // DialogFragment applies this to the dialog it attaches, so outside taps and the default
        // back handling cannot cancel it, leaving back presses to the override above.
        setCancelable(false);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View customView = createContentView();
        mDialog.setContentView(customView);
        final Window window = mDialog.getWindow();
        if (window != null) {
            // Full width and content height; the transparent drawable removes the default window
            // background so only the custom view is visible.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(screenName)) {
            Tracker2.trackScreen(screenName);
        }
    }
}
