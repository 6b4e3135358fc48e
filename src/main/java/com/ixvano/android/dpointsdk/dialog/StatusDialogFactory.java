package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.activity.LoginActivity;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.constants.ExplainType;
import com.ixvano.android.dpointsdk.constants.FinishAction;

/**
 * A dialog informing the user that the card has changed status to {@code REGISTERED}
 *
 */
public class StatusDialogFactory extends MessageDialog {

    /**
     * Factory method for creating the "changed to registered" dialog
     * @param context the context in which to create the dialog
     * @return an instance of the dialog.  Does not show() the dialog.
     */
    public static MessageDialog create(Context context) {
        // Closing with the back key is disabled for this dialog.
        return withArguments(new DialogBuilder(context)
                .withErrorType(ErrorDialogType.CHANGED_TO_REGISTERED).disableCloseOnBackKey(),
                new StatusDialogFactory(), new Bundle());
    }

    @Override
    boolean consumesNegativeClick() {
        // Negative only dismisses. Returning true marks the click as handled.
        dismiss();
        return true;
    }

    @Override
    boolean consumesPositiveClick() {
        // Positive opens login without the explain dialog, asking to return to the card
        // afterwards, then finishes the host activity. It returns true even when no activity is
        // attached.
        Intent startServiceIntent = new Intent(getContext(), LoginActivity.class);
        startServiceIntent.putExtra(LoginActivity.EXTRA_EXPLAIN_TYPE, ExplainType.NO_EXPLAIN_DIALOG.getValue());
        startServiceIntent.putExtra(LoginActivity.EXTRA_FINISH_ACTION, FinishAction.BACK_TO_CARD.getValue());

        startActivity(startServiceIntent);
        if (null != getActivity()) {
            getActivity().finish();
        }
        return true;
    }
}
