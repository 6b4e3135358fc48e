package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * Message dialog generic
 *
 */
public class DialogFactory extends MessageDialog {

    private static final String TAG = "m";

    @Override
    public void onResume() {
        super.onResume();
        // This logs the resource id of the card-design-changed message, not anything taken from
        // this dialog's arguments.
        DpointLog.debug(TAG, "dialogId:" + R.string.error_id_card_design_changed);
    }

    /**
     * Factory method for creating a dialog for displaying success message after card design setting
     * @param context the context in which to create the dialog
     * @return an instance of the dialog.  Does not show() the dialog.
     */
    public static MessageDialog create(Context context) {
        // Only the error type is set on the builder. Unlike the error dialogs, no message id is
        // passed.
        return withArguments(new DialogBuilder(context).withErrorType(ErrorDialogType.CARD_DESIGN_SETTING_SUCCESS),
                new DialogFactory(), new Bundle());
    }
}
