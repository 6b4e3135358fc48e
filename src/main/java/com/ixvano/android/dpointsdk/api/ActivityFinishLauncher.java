/*
 * Opens the URL in an external browser like its parent, but with no confirmation dialog, and
 * finishes the hosting activity once the browser has started. Because createDialog returns null,
 * BaseLauncher.showDialog falls straight through to launch, so start() launches whether or not a
 * card flag is recorded.
 */
package com.ixvano.android.dpointsdk.api;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.dialog.BrowserErrorDialog;
import com.ixvano.android.dpointsdk.dialog.MessageDialog;

/**
 * 外部ブラウザの起動に成功した後、呼び出し元の Activity を終了するランチャークラスです。
 *
 */
public class ActivityFinishLauncher extends ExternalBrowserLauncher {

    public ActivityFinishLauncher(@NonNull String url, @NonNull Fragment fragment) {
        super(url, fragment);
    }

    @Override
    @Nullable
    protected Intent createIntent() {
        return super.createIntent();
    }

    @Override
    @Nullable
    protected MessageDialog createDialog() {
        return null;
    }

    @Nullable
    @Override
    protected MessageDialog createErrorDialog() {
        // Same error dialog as the parent, but with true as the second argument instead of false.
        return BrowserErrorDialog.create(this.fragment.getContext(), true);
    }

    @Override
    protected void onLaunchSucceeded() {
        super.onLaunchSucceeded();

        // 本Activityを終了
        if (this.fragment.getActivity() != null) {
            // Skipped when the fragment is detached, since there is then no activity to finish.
            this.fragment.getActivity().finish();
        }
    }
}
