package com.ixvano.android.dpointsdk.activity.controller;

/**
 * リトライ画面用のコントローラ
 */
public interface RetryView extends BaseView {

    /**
     * リトライ要求
     */
    void retry();

    /**
     * キャンセル要求
     */
    void cancel();
}
