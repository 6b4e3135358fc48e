/*
 * Opens the dialer for a given phone number, and shows a FinishAppDialog when no app can take
 * ACTION_DIAL. start() launches at once, skipping the card flag check and the confirmation, so the
 * EXTERNAL_BROWSER source only matters for launchAndRecord().
 */
package com.ixvano.android.dpointsdk.api;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.LinkType;
import com.ixvano.android.dpointsdk.dialog.FinishAppDialog;
import com.ixvano.android.dpointsdk.dialog.MessageDialog;
import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * 電話番号を指定してダイヤル画面を起動するランチャークラスです。
 *
 */
public class DialLauncher extends BaseLauncher {
    private final String TAG19 = "l";

    private final String phoneNumber;

    public DialLauncher(@NonNull String phoneNumber, @NonNull Fragment fragment) {
        super(LinkType.EXTERNAL_BROWSER, fragment);
        this.phoneNumber = phoneNumber;
    }

    @Override
    @Nullable
    protected Intent createIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // The stored string is parsed as a Uri without change, so the caller supplies the full
        // value.
        intent.setData(Uri.parse(phoneNumber));
        // NEW_TASK lets the dialer start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Nullable
    @Override
    protected MessageDialog createErrorDialog() {
        // Without a context no dialog is built, and showErrorDialog only logs a debug line.
        if (this.fragment.getContext() == null) {
            return null;
        }
        return FinishAppDialog.newInstance(this.fragment.getContext(), R.string.error_can_not_use_telephone);
    }

    @Override
    protected void onLaunchFailed() {
        DpointLog.logWarn(TAG19, "Launch failed:" + phoneNumber);
    }

    @Override
    void onLaunchSucceeded() {
        DpointLog.debug(TAG19, "Launch Success:" + phoneNumber);
    }

    @Override
    public void start() {
        launch();
    }
}
