/*
 * Shows an API error message dialog and finishes the hosting activity once it is dismissed. create
 * resolves a message resource ID from the mapper and message type, then loads the common web API
 * error texts for that ID through DialogBuilder. The result is packed into the fragment arguments
 * by MessageDialog.withArguments.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;

public class ApiErrorDialog extends MessageDialog {
    /**
     * APIエラーダイアログを作成
     *
     * @param context          コンテキスト
     * @param errorCodeMapper  エラーコード解決マッパー
     * @param errorMessageType エラーメッセージタイプ
     * @return メッセージダイアログ
     */
    public static MessageDialog create(final Context context,
                                       final ErrorCodeMapper errorCodeMapper,
                                       final ErrorMessageType errorMessageType) {
        // The resolved ID is used twice: as the tracked error message ID and as the key for
        // picking the stored dialog texts.
        final int messageId = errorCodeMapper.resolveIdResource(context,
                errorMessageType);
        final DialogBuilder dialogBuilder = new DialogBuilder(context)
                .withErrorMessageId(messageId)
                .applyErrorType(ErrorDialogType.DPOINT_WEB_API_COMMON_ERROR,
                        messageId);
        return withArguments(dialogBuilder, new ApiErrorDialog(), new Bundle());
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // getActivity is null once the fragment is detached, so finishing is skipped then; the
        // superclass dismissal still runs and notifies any response listener.
        if (getActivity() != null) {
            getActivity().finish();
        }
        super.onDismiss(dialog);
    }

}
