/*
 * Shows an error for a card design that is not contracted and lets the positive button open a page
 * for that design. create stores the design ID in the arguments. onCreateDialog reads it back into
 * designId, and consumesPositiveClick passes it to PlainBrowserLauncher.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.api.PlainBrowserLauncher;

/**
 * カードデザイン非契約エラーダイアログ
 */
public class CardDesignNotContractedDialog extends MessageDialog {

    private static final String TAG7 = "j";
    private static final String ARG_DESIGN_ID = TAG7 + "_001";

    private String designId;

    public static MessageDialog create(Context context, String designId)
    {
        Bundle args = new Bundle();
        args.putString(ARG_DESIGN_ID, designId);
        return MessageDialog.withArguments(
                new DialogBuilder(context).withErrorMessageId(R.string.error_id_card_design_not_contracted).applyErrorType(ErrorDialogType.CARD_DESIGN_NOT_CONTRACTED, R.string.error_id_card_design_not_contracted),
                new CardDesignNotContractedDialog(),
                args);
    }

    /**
     * Returning true reports the click as handled here. designId is handed to the launcher as-is,
     * so it stays null when the dialog had no arguments.
     */
    @Override
    boolean consumesPositiveClick() {
        new PlainBrowserLauncher(designId, this).start();
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The field is read after super.onCreateDialog and only when arguments exist. Otherwise
        // designId keeps its previous value.
        if (getArguments() != null) {
            designId = getArguments().getString(ARG_DESIGN_ID);
        }

        return dialog;
    }

}
