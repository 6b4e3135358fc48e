/*
 * Alert-style dialog fragment that the error dialogs here extend. withArguments copies a
 * DialogBuilder's resolved texts, error ID and flags into the argument bundle. onCreateDialog
 * rebuilds an AlertDialog from that bundle, so the dialog survives recreation without the builder.
 * Each button is added only when its label is non-null; a click first asks the subclass hook
 * whether it consumes the click, and otherwise forwards to the ActionListener chosen by this
 * fragment's tag. Dismissal reports onSuccess to that listener when one is found, and show does
 * not add a second dialog while one with the same tag is visible.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.ixvano.android.dpointsdk.dialog.callback.ActionListener;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.tracking.Tracker2;

public class MessageDialog extends BaseDialog {
    private static final String TAG = "a";
    /**
     * メッセージID
     */
    private int messageId;

    /**
     * メッセージダイアログを作成
     *
     * @param builder ダイアログビルダー
     * @return メッセージダイアログ
     */
    public static MessageDialog create(final DialogBuilder builder) {
        // A plain instance with no overridden hooks, so every button click reaches the listener.
        return withArguments(builder, new MessageDialog(), new Bundle());
    }

    /**
     * メッセージダイアログ作成
     *
     * @param builder         ダイアログビルダー
     * @param messageDialog   メッセージダイアログ
     * @param dialogArguments ダイアログ引数
     * @return メッセージダイアログ
     */
    static MessageDialog withArguments(final DialogBuilder builder,
                                       final MessageDialog messageDialog,
                                       final Bundle dialogArguments) {
        // Strings are resolved here, once, on the builder's context, not when the dialog is shown;
        // the keys must match those read in onCreateDialog.
        dialogArguments.putInt("key.dialog.message.id", builder.messageId);
        dialogArguments.putString("key.message", builder.resolveMessage());
        dialogArguments.putString("key.positiveButton", builder.resolvePositive());
        dialogArguments.putString("key.negativeButton", builder.resolveNegative());
        dialogArguments.putString("key.neutralButton", builder.resolveNeutral());
        dialogArguments.putBoolean("key.cancelable", builder.cancelable);
        dialogArguments.putBoolean("key.closeDialogByBackKey", builder.closeOnBackKey);
        messageDialog.setArguments(dialogArguments);
        return messageDialog;
    }

    /**
     * 閉じるレスポンスを行うかどうか
     *
     * @return true:有効、false:無効
     */
    boolean handleBackKey() {
        /*  バックキーによるDialogFragmentを閉じるレスポンスを行う  */
        return true;
    }

    /**
     * 否定ボタンレスポンスを消費するかどうか
     * <p>
     * true: ボタンクリックを無効化
     * </p>
     *
     * @return true:消費する、false:消費しない
     */
    boolean consumesNegativeClick() {
        // The default false lets the click reach the listener; the alert closes itself after any
        // button click whatever this returns.
        return false;
    }

    /**
     * 中立ボタンレスポンスを消費するかどうか
     * <p>
     * true: ボタンクリックを無効化
     * </p>
     *
     * @return true:消費する、false:消費しない
     */
    boolean consumesNeutralClick() {
        return false;
    }

    /**
     * OKボタンレスポンスを消費するかどうか
     * <p>
     * true: ボタンクリックを無効化
     * </p>
     *
     * @return true:消費する、false:消費しない
     */
    boolean consumesPositiveClick() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        DpointLog.logStart(TAG, ".onCreateDialog:");
        final Bundle dialogArguments = getArguments();
        // Without arguments or an activity, no alert is built.
        if (dialogArguments == null || getActivity() == null) {
            DpointLog.logEndError(TAG, ".onCreateDialog param invalid");
            return getDialog();
        }

        // Missing keys read as null, which leaves out the message or that button.
        final String message = dialogArguments.getString("key.message", null);
        final String positiveButton = dialogArguments.getString("key.positiveButton", null);
        final String negativeButton = dialogArguments.getString("key.negativeButton", null);
        final String neutralButton = dialogArguments.getString("key.neutralButton", null);
        messageId = dialogArguments.getInt("key.dialog.message.id", 0);
        // Missing booleans read as false, so an empty bundle, as show installs when none was set,
        // gives a non-cancelable alert with no message, no buttons and no back-key listener.
        final boolean cancelable = dialogArguments.getBoolean("key.cancelable");
        final boolean closeOnBackKey = dialogArguments.getBoolean("key.closeDialogByBackKey");

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(message);

        if (positiveButton != null) {
            alertDialogBuilder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // A positive click that is not consumed is reported as onCancel; the negative
                    // and neutral buttons below report onStart and onError.
                    if (consumesPositiveClick()) {
                        return;
                    }
                    // The tag is the one passed to show, so one host factory can hand out
                    // different listeners to different dialogs.
                    final ActionListener responseListener = getResponseListener(getTag());
                    if (responseListener != null) {
                        responseListener.onCancel();
                    }
                }
            });
        }

        if (negativeButton != null) {
            alertDialogBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (consumesNegativeClick()) {
                        return;
                    }
                    final ActionListener responseListener = getResponseListener(getTag());
                    if (responseListener != null) {
                        responseListener.onStart();
                    }
                }
            });
        }

        if (neutralButton != null) {
            alertDialogBuilder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (consumesNeutralClick()) {
                        return;
                    }
                    final ActionListener responseListener = getResponseListener(getTag());
                    if (responseListener != null) {
                        responseListener.onError();
                    }
                }
            });
        }

        // Set on the fragment before the dialog is attached; DialogFragment applies it to the
        // dialog it shows.
        setCancelable(cancelable);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                // Keeps the button labels in the case they were given rather than the theme's
                // capitals.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
            }
        });
        /*  バックキー押下を処理する設定の場合
         */
        if (closeOnBackKey) {
            // Only back-key releases are handled; consuming the release bypasses the dialog's own
            // back handling, so here the dialog closes through handleBackKey even when it is not
            // cancelable.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        /*  閉じるレスポンスを行う場合、ダイアログを閉じる
                         */
                        if (handleBackKey()) {
                            // Dismissing the fragment leads to onDismiss and its onSuccess
                            // callback.
                            dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        DpointLog.logEnd(TAG, ".onCreateDialog:");

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including after consumed button clicks, since the alert closes
        // after those too.
        super.onDismiss(dialog);
        final ActionListener responseListener = getResponseListener(getTag());
        if (responseListener != null) {
            responseListener.onSuccess();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: a dialog built through create(builder) without withErrorMessageId has messageId
        // 0 and is not tracked.
        if (messageId != 0) {
            Tracker2.trackScreen("SDK_ErrorDialog");
        }
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        DpointLog.logStart(TAG, ".show:");
        // Any fragment registered under this tag must be a MessageDialog, or the cast fails.
        final MessageDialog dialogFragment = (MessageDialog) manager.findFragmentByTag(tag);
        if (dialogFragment != null) {
            final Dialog dialog = dialogFragment.getDialog();
            // A dialog that is registered but not showing does not block; a new one is added under
            // the same tag.
            if (dialog != null && dialog.isShowing()) {
                DpointLog.logDebug(TAG, ".show: dialog is show");
                DpointLog.logEnd(TAG, ".show:");
                return;
            }
        }

        if (getArguments() == null) {
            // Gives onCreateDialog a bundle to read even when none was set.
            setArguments(new Bundle());
        }
        DpointLog.logEnd(TAG, ".show:");

        super.show(manager, tag);
    }
}
