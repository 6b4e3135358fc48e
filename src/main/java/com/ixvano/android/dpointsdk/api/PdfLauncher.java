/*
 * Opens a URL as a PDF in an installed viewer app, and shows a FinishAppDialog when none can take
 * it. start() launches directly, without the card flag check or a confirmation; success and
 * failure are only logged with the URL.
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
 * デバイスにインストールされているPDF Reader アプリで PDF ファイルを開くためのランチャークラスです。
 *
 */
public class PdfLauncher extends BaseLauncher {
    private final String TAG18 = "j";

    private final String url;

    public PdfLauncher(@NonNull String url, @NonNull Fragment fragment) {
        super(LinkType.EXTERNAL_BROWSER, fragment);
        this.url = url;
    }

    @Override
    @Nullable
    protected Intent createIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Setting the MIME type together with the data limits matching to apps that declare
        // application/pdf. If none does, startActivity throws ActivityNotFoundException and the
        // error dialog follows.
        intent.setDataAndType(Uri.parse(url), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    @Nullable
    @Override
    protected MessageDialog createErrorDialog() {
        // Without a context no dialog is built, and only a debug line is logged.
        if (this.fragment.getContext() == null) {
            return null;
        }
        return FinishAppDialog.newInstance(this.fragment.getContext(), R.string.error_application_not_found);
    }

    @Override
    protected void onLaunchFailed() {
        DpointLog.logWarn(TAG18, "Launch failed:" + url);
    }

    @Override
    void onLaunchSucceeded() {
        DpointLog.debug(TAG18, "Launch Success:" + url);
    }

    @Override
    public void start() {
        launch();
    }
}
