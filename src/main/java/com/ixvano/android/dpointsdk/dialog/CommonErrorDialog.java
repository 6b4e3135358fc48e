/*
 * Shows the common API error for the RELEASE_LIMIT_POINT message type, then restarts the point
 * data download and refreshes the card screen when dismissed. create resolves the message ID and
 * texts as the other error dialogs do. onDismiss lets the superclass notify the listener first,
 * then starts PointInfoDownloadService. When the host is a CardActivity, it also hides that
 * activity's loading indicator and redraws its top view.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.activity.CardActivity;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.fragment.CardFragment;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;

public class CommonErrorDialog extends MessageDialog {
    public static MessageDialog create(Context context, ErrorCodeMapper errorCodeMapper) {
        final int messageId = errorCodeMapper.resolveIdResource(context,
                ErrorMessageType.RELEASE_LIMIT_POINT);
        final DialogBuilder dialogBuilder = new DialogBuilder(context)
                .withErrorMessageId(messageId)
                .applyErrorType(ErrorDialogType.DPOINT_WEB_API_COMMON_ERROR,
                        messageId);
        return withArguments(dialogBuilder, new CommonErrorDialog(), new Bundle());
    }

    /**
     * カード画面のローディングを解除し表示を更新する
     */
    private void refreshCardScreen() {
        // Any other host activity, including none after detach (instanceof is false for null),
        // leaves nothing to refresh.
        if (!(getActivity() instanceof CardActivity)) {
            return;
        }
        ((CardActivity) getActivity()).hideLoading();

        final CardFragment cardFragment = ((CardActivity) getActivity()).getCardFragment();
        if (cardFragment == null) {
            return;
        }
        cardFragment.updateTopView(false);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The superclass runs first, so the response listener's onSuccess fires before the service
        // starts and the screen refreshes.
        super.onDismiss(dialog);
        final Context context = getContext();
        // The context is null once detached; the download is then skipped, and the refresh check
        // runs regardless.
        if (context != null) {
            context.startService(new Intent(context, PointInfoDownloadService.class));
        }
        refreshCardScreen();
    }
}
