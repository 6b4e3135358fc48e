/*
 * Check dialog of type DPOINT_APP_GOOGLE_PLAY_CHECK whose positive button launches a
 * NoDpointAppLauncher. It carries no parameter and turns off the base class's neutral-button
 * launch.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.api.BaseLauncher;
import com.ixvano.android.dpointsdk.api.NoDpointAppLauncher;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;

/**
 * {@link ErrorDialogType#DPOINT_APP_GOOGLE_PLAY_CHECK}に対するダイアログ。
 */
public class GooglePlayCheckDialog extends BaseCheckDialog {
    /**
     * {@link GooglePlayCheckDialog}のファクトリ。
     *
     * @param context {@link Context}オブジェクト
     * @return {@link MessageDialog}オブジェクト
     */
    public static MessageDialog newInstance(final Context context) {
        // The parameter is null because NoDpointAppLauncher takes only the dialog, so the stored
        // argument is never used.
        return BaseCheckDialog.create(context, ErrorDialogType.DPOINT_APP_GOOGLE_PLAY_CHECK, null,
                new GooglePlayCheckDialog());
    }

    @Override
    boolean consumesNeutralClick() {
        // Replaces the base class's launch-and-record on the neutral button, so only the positive
        // button starts the launcher.
        return false;
    }

    @Override
    protected BaseLauncher createAction() {
        return new NoDpointAppLauncher(this);
    }
}
