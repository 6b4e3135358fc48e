package com.ixvano.android.dpointsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.api.BaseLauncher;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;

/**
 * アクションを持つダイアログのベース。
 *
 * <p>派生クラスで{@link #createAction()}の実装が必要です。
 * ダイアログの否定ボタンを押された時は何もしません。</p>
 *
 * @see AppLauncherCheckDialog
 * @see ExternalBrowserCheckDialog
 * @see GooglePlayCheckDialog
 */
public abstract class BaseCheckDialog extends MessageDialog {
    private static final String TAG8 = "g"; //$NON-NLS-1$
    /**
     * The key is derived from TAG8, so changing the tag also changes where stored parameters are
     * looked up.
     */
    private static final String ARGUMENT_KEY = TAG8 + "_001"; //$NON-NLS-1$
    /**
     * 処理パラメータ。
     *
     * <p>各ダイアログのアクションハンドラに渡される</p>
     */
    String argument;

    /**
     * 派生クラスのファクトリ向けの共通ファクトリ。
     *
     * @param context {@link Context}オブジェクト
     * @param type エラーダイアログの種類
     * @param param 処理パラメータ。
     * @param dialog 生成するダイアログのインスタンス
     * @return {@link MessageDialog}オブジェクト
     */
    static MessageDialog create(final Context context, final ErrorDialogType type, final String param,
                                final MessageDialog dialog) {
        final Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_KEY, param);
        // The error type alone sets up the builder; texts and buttons come from it, not from this
        // factory.
        return MessageDialog.withArguments(new DialogBuilder(context).withErrorType(type), dialog, arguments);
    }

    @Override
    boolean consumesNegativeClick() {
        // nop
        return true;
    }

    @Override
    boolean consumesNeutralClick() {
        // The neutral button launches and also records; the positive button only launches.
        createAction().launchAndRecord();
        return true;
    }

    @Override
    boolean consumesPositiveClick() {
        // createAction is called per click, so subclasses must be able to build a launcher at any
        // time after onCreateDialog.
        createAction().launch();
        return true;
    }

    /**
     * ダイアログの処理を行うオブジェクトを生成します。
     *
     * @return {@link BaseLauncher}オブジェクト
     */
    protected abstract BaseLauncher createAction();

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
            // getString yields null when the key is absent, so argument can be null for every
            // subclass.
            argument = arguments.getString(ARGUMENT_KEY);

        }

        return dialog;
    }
}
