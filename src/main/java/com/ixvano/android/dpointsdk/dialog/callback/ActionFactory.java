package com.ixvano.android.dpointsdk.dialog.callback;

/**
 * URLに対する処理方法を返すファクトリ。
 */
public interface ActionFactory {
    /**
     * 指定されたURLの処理方法を返します。
     *
     * @param url 呼び出し対象となるURL
     * @return リンクに対しての処理方法
     */
    ActionListener getAction(final String url);
}
