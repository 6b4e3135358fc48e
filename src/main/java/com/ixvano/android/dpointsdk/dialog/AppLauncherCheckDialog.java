/*
 * Check dialog of type DPOINT_APP_LAUNCHER_CHECK whose button actions go to a DpointAppLauncher
 * built from the stored parameter string. newInstance packs that string into the arguments through
 * BaseCheckDialog.create. After onCreateDialog restores it into argument, each positive or neutral
 * click creates a new launcher.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.api.BaseLauncher;
import com.ixvano.android.dpointsdk.api.DpointAppLauncher;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;

/**
 * {@link ErrorDialogType#DPOINT_APP_LAUNCHER_CHECK}を表すダイアログ。
 */
public class AppLauncherCheckDialog extends BaseCheckDialog {
    /**
     * {@link AppLauncherCheckDialog}のファクトリ。
     *
     * @param context {@link Context}オブジェクト
     * @param param 処理パラメータ
     * @return {@link MessageDialog}オブジェクト
     */
    public static MessageDialog newInstance(final Context context, final String param) {
        return BaseCheckDialog.create(context, ErrorDialogType.DPOINT_APP_LAUNCHER_CHECK, param,
                new AppLauncherCheckDialog());
    }

    @Override
    protected BaseLauncher createAction() {
        // argument is filled in onCreateDialog, so it holds the parameter only after the dialog
        // has been created.
        return new DpointAppLauncher(argument, this);
    }
}
