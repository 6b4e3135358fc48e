/*
 * Holds an optional LoadingView that subclasses assign; showLoading and hideLoading toggle it and
 * do nothing while it is null.
 */
package com.ixvano.android.dpointsdk.activity;

import com.ixvano.android.dpointsdk.view.LoadingView;

abstract class LoadingActivity extends BaseToolbarActivity {

    /**
     * プログレスダイアログ
     */
    LoadingView loadingView;

    /**
     * プログレスダイアログを表示する
     */
    void showLoading() {
        if (loadingView != null) {
            loadingView.show();
        }
    }

    /**
     * プログレスダイアログを閉じる
     */
    void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }
}
