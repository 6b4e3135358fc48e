/*
 * Collects the text and behaviour of a message dialog before MessageDialog.withArguments copies
 * them into fragment arguments. The message and each of the three button labels can come from two
 * sources: a string resource ID set by a with...ResId method, or text loaded by applyErrorType
 * from the SDK's stored dialog messages. The resolve methods prefer a nonzero resource ID and fall
 * back to that text. messageId and the two flags are read directly by the dialog, and the given
 * context serves both the stored-text lookup and resource resolution.
 */
package com.ixvano.android.dpointsdk.dialog;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.datamodel.StoreResourceDialogMessage;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.storage.StoreResourceProvider;

/**
 * ダイアログビルダー
 */
public final class DialogBuilder {
    /**
     * エラーメッセージID
     */
    int messageId = 0;

    /**
     * リソースIDで指定されたメッセージ
     */
    private int messageResId = 0;

    /**
     * 指定されたメッセージ
     */
    private String messageText = null;
    /**
     * リソースIDで指定された肯定文字列
     */
    private int positiveResId = 0;
    /**
     * 指定された肯定文字列
     */
    private String positiveText = null;
    /**
     * リソースIDで指定された否定文字列
     */
    private int negativeResId = 0;
    /**
     * 指定された否定文字列
     */
    private String negativeText = null;
    /**
     * リソースIDで指定された中立文字
     */
    private int neutralResId = 0;
    /**
     * 指定された中立文字
     */
    private String neutralText = null;

    /**
     * ダイアログをキャンセル可能にするかどうか
     */
    boolean cancelable = false;

    /**
     * バックキーでダイアログを終了するかどうか
     */
    boolean closeOnBackKey = true;
    /**
     * コンテキスト
     */
    private final Context context;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public DialogBuilder(final Context context) {
        this.context = context;
    }

    /**
     * エラーメッセージID設定
     *
     * @param messageId エラーメッセージID
     * @return ビルダー
     */
    public DialogBuilder withErrorMessageId(final int messageId) {
        this.messageId = messageId;
        return this;
    }

    /**
     * エラーダイアログ文字列を適用する
     *
     * @param dialogType メッセージ表示タイプ
     * @return ビルダー
     */
    public DialogBuilder withErrorType(final ErrorDialogType dialogType) {
        // Delegates with message ID 0, the same value messageId holds when unset.
        return applyErrorType(dialogType, 0);
    }

    /**
     * エラーダイアログ文字列を適用する
     *
     * @param dialogType メッセージ表示タイプ
     * @param messageId  エラーメッセージID
     * @return ビルダー
     */
    public DialogBuilder applyErrorType(final ErrorDialogType dialogType, final int messageId) {
        // A new repository and provider are made on each call, and the four texts overwrite those
        // of any earlier call; resource IDs set separately still take precedence when resolving.
        final DataRepository dataRepository = SdkCore.getInstance().newCardProvider();
        final StoreResourceProvider stringProvider = new StoreResourceProvider(dataRepository, context);
        // The messageId parameter only selects texts and does not set the field, so each create
        // method here also calls withErrorMessageId.
        final StoreResourceDialogMessage dialogMessage = stringProvider.getDialogMessage(dialogType, messageId);
        messageText = dialogMessage.getText();
        positiveText = dialogMessage.getPositive();
        negativeText = dialogMessage.getNegative();
        neutralText = dialogMessage.getNeutral();
        return this;
    }

    /**
     * ダイアログメッセージ文字列を解決する
     * <p>
     * リソースIDを優先する
     * </p>
     *
     * @return メッセージ文字列
     */
    @Nullable
    String resolveMessage() {
        // Example: withMessageResId(id) plus applyErrorType yields the resource string and ignores
        // the stored text; with no resource ID and null stored text, null is returned and the
        // alert shows no message.
        if (messageResId != 0) {
            return context.getString(messageResId);
        }
        return messageText;
    }

    /**
     * ダイアログメッセージ文字列リソースIDを指定する
     *
     * @param resId 文字列リソースID
     * @return ビルダー
     */
    public DialogBuilder withMessageResId(final int resId) {
        messageResId = resId;
        return this;
    }

    /**
     * ダイアログ否定文字列を解決する
     * <p>
     * リソースIDを優先する
     * </p>
     *
     * @return ダイアログ否定文字列
     */
    @Nullable
    String resolveNegative() {
        // A null result omits the negative button entirely, since MessageDialog adds only buttons
        // with non-null labels; the neutral and positive resolvers below behave the same way.
        if (negativeResId != 0) {
            return context.getString(negativeResId);
        }
        return negativeText;
    }

    /**
     * ダイアログ否定文字列リソースIDを指定する
     *
     * @param resId 文字列リソースID
     * @return ビルダー
     */
    DialogBuilder withNegativeResId(final int resId) {
        negativeResId = resId;
        return this;
    }

    /**
     * ダイアログ中立文字列を解決する
     * <p>
     * リソースIDを優先する
     * </p>
     *
     * @return ダイアログ中立文字列
     */
    @Nullable
    String resolveNeutral() {
        if (neutralResId != 0) {
            return context.getString(neutralResId);
        }
        return neutralText;
    }

    /**
     * ダイアログ中立文字列リソースIDを指定する
     *
     * @param resId 文字列リソースID
     * @return ビルダー
     */
    DialogBuilder withNeutralResId(final int resId) {
        neutralResId = resId;
        return this;
    }

    /**
     * ダイアログ肯定文字列を解決する
     * <p>
     * リソースIDを優先する
     * </p>
     *
     * @return ダイアログ肯定文字列
     */
    @Nullable
    String resolvePositive() {
        if (positiveResId != 0) {
            return context.getString(positiveResId);
        }
        return positiveText;
    }

    /**
     * ダイアログをキャンセル可能に設定する
     *
     * @return ビルダー
     */
    public DialogBuilder setCancelable() {
        this.cancelable = true;
        return this;
    }

    /**
     * ダイアログ肯定文字列リソースIDを指定する
     *
     * @param resId 文字列リソースID
     * @return ビルダー
     */
    DialogBuilder withPositiveResId(final int resId) {
        positiveResId = resId;
        return this;
    }

    /**
     * バックキーダイアログ閉じる動作を無効にする
     *
     * @return ビルダー
     */
    DialogBuilder disableCloseOnBackKey() {
        // Called by BusinessMemberDialog and NotMemberDialog so their dialogs cannot be closed
        // with the back key.
        this.closeOnBackKey = false;
        return this;
    }
}
