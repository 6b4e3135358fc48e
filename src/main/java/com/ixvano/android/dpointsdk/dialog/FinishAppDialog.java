/*
 * Message dialog whose positive button can also finish the hosting Activity, controlled by a
 * boolean kept in the fragment arguments. Both factories write that flag under the same key;
 * onCreateDialog reads it back into finishApp, and consumesPositiveClick acts on it, so the flag
 * takes effect only once the dialog has been created. The first factory always stores false; the
 * second lets the caller choose the flag and supply the dialog instance, which may be a subclass.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.log.DpointLog;

/**
 * アプリケーションを閉じるかどうかきめる設定があるダイアログ基底。
 */
public class FinishAppDialog extends MessageDialog {
    private static final String TAG6 = "z"; //$NON-NLS-1$
    private static final String ARGUMENT_KEY = TAG6 + "001"; //$NON-NLS-1$
    /**
     * False until onCreateDialog reads the argument; a missing key also reads as false.
     */
    private boolean finishApp;

    /**
     * 一般的なエラーダイアログ用のファクトリ。
     *
     * <p>{{R.string.dialog_label_ok}}を表示するダイアログを作成します。</p>
     *
     * <p>肯定ボタンが押された時にアプリケーションを閉じないことに注意してください。</p>
     *
     * @param context {@link Context}オブジェクト
     * @param messageId メッセージのID
     * @return {@link MessageDialog}オブジェクト
     */
    public static MessageDialog newInstance(final Context context, final int messageId) {
        final Bundle arguments = new Bundle();
        // Stored explicitly as false, so this OK-only dialog just closes on the positive button
        // without finishing the Activity.
        arguments.putBoolean(ARGUMENT_KEY, false);
        return MessageDialog
                .withArguments(new DialogBuilder(context).withMessageResId(messageId).withPositiveResId(R.string.dialog_label_ok), new FinishAppDialog(),
                        arguments);
    }

    /**
     * 処理を行うファクトリ。
     *
     * @param context {@link Context}オブジェクト
     * @param type エラーダイアログ種類
     * @param messageId メッセージID
     * @param finishApp 親となるActivityを閉じる
     * @param dialog このダイアログの実体
     * @return {@link MessageDialog}オブジェクト
     * @see MessageDialog#withArguments(DialogBuilder, MessageDialog, Bundle)
     */
    public static MessageDialog newInstance(final Context context,
                                            final ErrorDialogType type, final int messageId,
                                            final boolean finishApp,
                                            final MessageDialog dialog) {
        final Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_KEY, finishApp);
        // The builder receives both the error type and the message ID, while the finish flag
        // travels separately in args.
        return  MessageDialog.withArguments(new DialogBuilder(context).applyErrorType(type, messageId).withErrorMessageId(messageId), dialog, args);
    }

    /**
     * アプリケーションを閉じる設定の時、親Activityを閉じます。
     *
     * @return 常に{@code true}
     */
    @Override
    boolean consumesPositiveClick() {
        if (finishApp) {
            // getActivity() is null once the fragment is detached, so the finish is skipped in
            // that case and the click is still reported as handled.
            if (null != getActivity()) {
                DpointLog.debug(TAG6, "finish app"); //$NON-NLS-1$
                getActivity().finish();
            }
        }
        return true;
    }

    /**
     * 初期化を行います。
     *
     * @param savedInstanceState 保存されたデータ
     * @return {@link Dialog}オブジェクト
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        final Bundle arguments = getArguments();
        if (null != arguments) {
            // Reading the flag from the arguments each time the dialog is built restores it after
            // the fragment is re-created, because Android keeps fragment arguments across
            // re-creation.
            finishApp = arguments.getBoolean(ARGUMENT_KEY);
        }

        return dialog;
    }
}
