/*
 * Opens a URL in an app that handles ACTION_VIEW, normally a browser. It first shows an
 * ExternalBrowserCheckDialog confirmation unless a card flag is already recorded for
 * EXTERNAL_BROWSER. It keeps the inherited start() and is the parent of the other browser
 * launchers, which reuse its intent.
 */
package com.ixvano.android.dpointsdk.api;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.constants.LinkType;
import com.ixvano.android.dpointsdk.dialog.ExternalBrowserCheckDialog;
import com.ixvano.android.dpointsdk.dialog.BrowserErrorDialog;
import com.ixvano.android.dpointsdk.dialog.MessageDialog;
import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * アプリ外のブラウザを起動するためのランチャクラスです。
 *
 */
public class ExternalBrowserLauncher extends BaseLauncher {

    private static final String TAG14 = "g";

    /**
     * Package-private so subclasses can log or reuse the target URL.
     */
    final String url;

    public ExternalBrowserLauncher(@NonNull String url, @NonNull Fragment fragment) {
        super(LinkType.EXTERNAL_BROWSER, fragment);
        this.url = url;
    }

    @Override
    @Nullable
    protected Intent createIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets the browser open outside the caller's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    @Nullable
    protected MessageDialog createDialog() {
        // With no context no dialog is built, and showDialog launches straight away.
        if (this.fragment.getContext() == null) {
            return null;
        }
        return ExternalBrowserCheckDialog.newInstance(this.fragment.getContext(), url);
    }

    @Nullable
    @Override
    protected MessageDialog createErrorDialog() {
        return BrowserErrorDialog.create(this.fragment.getContext(), false);
    }

    @Override
    protected void onLaunchFailed() {
        DpointLog.logWarn(TAG14, "Launch failed:" + url);
    }

    @Override
    void onLaunchSucceeded() {
        DpointLog.debug(TAG14, "Launch Success:" + url);
    }
}
