/*
 * Check dialog of type EXTERNAL_BROWSER_CHECK that hands its parameter string to an
 * ExternalBrowserLauncher. The base class stores the string in the arguments, restores it when the
 * dialog is created, and builds a fresh launcher on each positive or neutral click.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.api.BaseLauncher;
import com.ixvano.android.dpointsdk.api.ExternalBrowserLauncher;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;

/**
 * 外部ブラウザを起動するダイアログ。
 */
public class ExternalBrowserCheckDialog extends BaseCheckDialog {
    /**
     * {@link ExternalBrowserCheckDialog}のファクトリ。
     *
     * @param context {@link Context}オブジェクト
     * @param param 処理パラメータ
     * @return {@link MessageDialog}オブジェクト
     */
    public static MessageDialog newInstance(final Context context, final String param) {
        return BaseCheckDialog.create(context, ErrorDialogType.EXTERNAL_BROWSER_CHECK, param,
                new ExternalBrowserCheckDialog());
    }

    @Override
    protected BaseLauncher createAction() {
        // Passes this dialog along with the parameter, which is null if no arguments were found
        // when the dialog was created.
        return new ExternalBrowserLauncher(argument, this);
    }

}
