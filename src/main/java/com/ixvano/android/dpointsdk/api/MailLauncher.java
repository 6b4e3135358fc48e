/*
 * Opens a mail app for the given address via ACTION_SENDTO, and shows a FinishAppDialog when no
 * app accepts it. start() launches at once, skipping the card flag check and any confirmation
 * dialog; the EXTERNAL_BROWSER source is only used by launchAndRecord().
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
 * 引数のメールアドレスのメーラーを起動するためのランチャークラスです。
 *
 */
public class MailLauncher extends BaseLauncher {
    private static final String TAG17 = "i";

    private final String address;

    public MailLauncher(@NonNull String address, @NonNull Fragment fragment) {
        super(LinkType.EXTERNAL_BROWSER, fragment);
        this.address = address;
    }

    @Override
    @Nullable
    protected Intent createIntent() {
        Intent intent = new Intent();
        // SENDTO only matches apps that handle the scheme of the data Uri, so the address string
        // passed in decides which apps qualify.
        intent.setAction(Intent.ACTION_SENDTO);
        // 宛先のメールアドレスを入力
        intent.setData(Uri.parse(address));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Nullable
    @Override
    protected MessageDialog createErrorDialog() {
        // Without a context no dialog is built, and showErrorDialog only logs at debug level.
        if (this.fragment.getContext() == null) {
            return null;
        }
        return FinishAppDialog.newInstance(this.fragment.getContext(), R.string.error_application_not_found);
    }

    @Override
    protected void onLaunchFailed() {
        DpointLog.logWarn(TAG17, "Launch failed:" + address);
    }

    @Override
    void onLaunchSucceeded() {
        DpointLog.debug(TAG17, "Launch Success:" + address);
    }

    @Override
    public void start() {
        launch();
    }
}
