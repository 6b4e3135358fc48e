/*
 * Error dialog with a single OK button that cannot be dismissed with the back key; pressing OK
 * records the click and finishes the host Activity. The factory stores a second message ID in the
 * arguments, onCreateDialog restores it into messageId2, and the click handler passes it to
 * DialogTracking. Tracking therefore uses that ID, while the displayed text comes from messageId.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.tracking.DialogTracking;
import com.ixvano.android.dpointsdk.tracking.Tracker2;

/**
 * 標準のエラーダイアログ。
 *
 * <p>{{R.string.dialog_label_ok}}のボタンを持つダイアログを表示します。
 * ボタンが押された時、ダイアログを表示しているActivityを閉じます。
 */
public class StandardErrorDialog extends MessageDialog {

    /**
     * エラーメッセージのID。
     *
     * <p>トラッキング時に利用される
     */
    private int messageId2;

    /**
     * {@link StandardErrorDialog}のファクトリ。
     *
     * @param context {@link Context}オブジェクト
     * @param messageId メッセージのリソースID
     * @param messageId2 エラーメッセージのID
     * @return {@link MessageDialog}オブジェクト
     */
    public static MessageDialog newInstance(final Context context, final int messageId,
                                            final int messageId2) {
        final Bundle arguments = new Bundle();
        // This key must match the one read in onCreateDialog. Only messageId2 goes into the
        // Bundle; the displayed message is handed to the builder instead.
        arguments.putInt("key.app.dialog.message.id", messageId2);
        return MessageDialog.withArguments(
                new DialogBuilder(context).withMessageResId(messageId).withPositiveResId(R.string.dialog_label_ok).disableCloseOnBackKey(),
                new StandardErrorDialog(), arguments);
    }

    @Override
    boolean consumesPositiveClick() {
        // If onCreateDialog found no arguments, messageId2 is still 0, and that is the value
        // tracked.
        DialogTracking.trackDialog(getContext(), messageId2, R.string.dialog_label_ok, true);
        // The null check covers a fragment that is already detached from its Activity; tracking
        // above runs either way.
        if (null != getActivity()) {
            getActivity().finish();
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
            messageId2 = arguments.getInt("key.app.dialog.message.id");

        }

        return dialog;
    }

    /**
     * トラッキングを行います。
     */
    @Override
    public void onResume() {
        super.onResume();
        // Recorded on every resume of the dialog.
        Tracker2.trackScreen("ErrorDialog_Standard");
    }
}
