package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;

/**
 * Error message dialog for the card design setting
 *
 */
public class ConfirmDialog extends MessageDialog {
    /**
     * Factory method for the card design error dialog
     * @param context the context in which to create the dialog
     * @param isPaymentPoint true for the "not certified" error, false for the "change error" error
     * @return an instance of the dialog.  Does not show() the dialog.
     */
    public static MessageDialog create(Context context, boolean isPaymentPoint) {
        ErrorDialogType errorDialogType;
        int dialogMessageId;
        // The flag picks the dialog type and its message resource together, and the same id goes
        // to both builder calls, so the message and type always agree.
        if (isPaymentPoint) {
            errorDialogType = ErrorDialogType.CARD_DESIGN_NOT_CERTIFIED;
            dialogMessageId = R.string.error_id_card_design_not_certified;
        } else {
            errorDialogType = ErrorDialogType.CARD_DESIGN_CHANGE_ERROR;
            dialogMessageId = R.string.error_id_card_design_change_error;
        }
        // The builder, a new ConfirmDialog and an empty Bundle go to withArguments. The result is
        // returned without being shown.
        return withArguments(new DialogBuilder(context)
                .withErrorMessageId(dialogMessageId)
                .applyErrorType(errorDialogType, dialogMessageId),
                new ConfirmDialog(), new Bundle());
    }
}
