/*
 * Shows a network-connection or timeout error and, when its target fragment is a
 * ReleaseLimitPointFragment, turns the positive and negative buttons and the back key into retry
 * actions on it. createNetworkError picks the error type from the message resource and uses the
 * screen-name ID as the error message ID. The positive and negative overrides return true, so only
 * the neutral button reaches the response listener.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.fragment.ReleaseLimitPointFragment;

public class NetworkErrorDialog extends MessageDialog {
    /**
     * 通信エラーまたはタイムアウトのメッセージダイアログを作成
     *
     * @param context         コンテキスト
     * @param messageResId    メッセージリソースID
     * @param screenNameResId エラーメッセージID
     * @return メッセージダイアログ
     */
    public static MessageDialog createNetworkError(final Context context,
                                                   final int messageResId,
                                                   final int screenNameResId) {
        // Timeout is the fallback: only R.string.error_message_network_connect selects the network
        // error type, and messageResId is used for nothing else because the texts come from the
        // stored type.
        ErrorDialogType errorDialogType = ErrorDialogType.DPOINT_WEB_API_TIMEOUT_ERROR;
        if (messageResId == R.string.error_message_network_connect) {
            errorDialogType = ErrorDialogType.WEB_API_NETWORK_ERROR;
        }

        // screenNameResId serves both as the tracked error ID and as the key for the stored texts.
        final DialogBuilder dialogBuilder = new DialogBuilder(context)
                .withErrorMessageId(screenNameResId)
                .applyErrorType(errorDialogType,
                        screenNameResId);
        return withArguments(dialogBuilder,
                new NetworkErrorDialog(),
                new Bundle());
    }

    @Override
    boolean handleBackKey() {
        // The back key retries the release as the positive button does, then closes the dialog;
        // with another target or none, it only closes.
        final Fragment fragment = getTargetFragment();
        if (fragment instanceof ReleaseLimitPointFragment) {
            ((ReleaseLimitPointFragment) fragment).retryReleaseLimit();
        }
        return true;
    }

    @Override
    boolean consumesNegativeClick() {
        // The negative button reruns the auth check instead; with another target or none it does
        // nothing, and the alert still closes.
        final Fragment fragment = getTargetFragment();
        if (fragment instanceof ReleaseLimitPointFragment) {
            ((ReleaseLimitPointFragment) fragment).reloadAuthCheck();
        }
        return true;
    }

    @Override
    boolean consumesPositiveClick() {
        final Fragment fragment = getTargetFragment();
        if (fragment instanceof ReleaseLimitPointFragment) {
            ((ReleaseLimitPointFragment) fragment).retryReleaseLimit();
        }
        return true;
    }
}
