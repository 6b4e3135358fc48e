package com.ixvano.android.dpointsdk.dialog.callback;

/**
 * 外部処理に対するリスナー。
 *
 * @see ActionFactory
 */
public interface ActionListener {
    /**
     * この処理が開始される時に使われるコールバック。
     */
    void onStart();

    /**
     * この処理が成功した時に使われるコールバック。
     */
    void onSuccess();

    /**
     * この処理が失敗した時に使われるコールバック。
     */
    void onError();

    /**
     * この処理がキャンセルされた時に使われるコールバック。
     */
    void onCancel();
}
