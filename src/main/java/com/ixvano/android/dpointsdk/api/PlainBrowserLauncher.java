/*
 * Opens a URL in the external browser with no confirmation dialog. createDialog returns null, so
 * both branches of the inherited start() end in launch(), whether or not a card flag is recorded.
 */
package com.ixvano.android.dpointsdk.api;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.dialog.MessageDialog;

/**
 * デフォルト設定ブラウザ画面で遷移し、ダイアログを表示せずに遷移する場合に呼び出すランチャークラスです。
 *
 */
public class PlainBrowserLauncher extends ExternalBrowserLauncher {
    public PlainBrowserLauncher(@NonNull String url, @NonNull Fragment fragment) {
        super(url, fragment);
    }

    @Override
    @Nullable
    protected Intent createIntent() {
        return super.createIntent();
    }

    @Override
    protected MessageDialog createDialog() {
        return null;
    }
}
