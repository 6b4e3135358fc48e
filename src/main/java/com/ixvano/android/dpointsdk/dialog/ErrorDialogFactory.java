package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.constants.ErrorDialogType;

/**
 * Error message dialog
 *
 */
public class ErrorDialogFactory extends MessageDialog {

    /**
     * Factory method for creating a simple error dialog
     * @param context the context in which to create the dialog
     * @param errorDialogType used for error lookup
     * @param errorCode used for error lookup
     * @return an instance of the dialog.  Does not show() the dialog.
     */
    public static MessageDialog create(Context context, ErrorDialogType errorDialogType, int errorCode) {
        // errorCode is passed both as the message id and to applyErrorType, the same way
        // ConfirmDialog passes its string resource id to both.
        return withArguments(new DialogBuilder(context).withErrorMessageId(errorCode).applyErrorType(errorDialogType, errorCode),
                new ErrorDialogFactory(), new Bundle());
    }
}
