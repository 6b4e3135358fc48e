package com.ixvano.android.dpointsdk.activity.controller;

import com.ixvano.android.dpointsdk.constants.ClubLoginMode;

/**
 * データ表示画面用コントローラ
 */
public interface DataView extends BaseView {


    /**
     * クラブ情報の更新が完了した時点で呼ばれる
     * @param result ログイン状態
     */
    void onDataLoaded(ClubLoginMode result);

    /**
     * カード情報の更新が完了した時点で呼ばれる
     *
     * @param type カード状態
     */
    void onDataRefresh(ClubLoginMode type);

    /**
     * 画面の処理を受け付けられるかどうか
     */
    boolean isReady();

    /**
     * ログイン用のWebViewを表示する
     *
     * @param mode ログイン方法
     */
    void requestWebView(ClubLoginMode mode);
}
