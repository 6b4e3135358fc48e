/*
 * Builds the browser-launch error dialog by handing FinishAppDialog.newInstance the
 * BROWSER_LAUNCH_ERROR type, its error ID string, the close-activity choice and a fresh instance
 * to configure.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;

/**
 * ブラウザ起動エラーダイアログ
 */
public class BrowserErrorDialog extends FinishAppDialog {

    public static MessageDialog create(Context context, boolean shouldCloseActivity) {
        return FinishAppDialog.newInstance(
                context,
                ErrorDialogType.BROWSER_LAUNCH_ERROR,
                R.string.error_id_can_not_start_browser,
                shouldCloseActivity,
                new BrowserErrorDialog());
    }
}
