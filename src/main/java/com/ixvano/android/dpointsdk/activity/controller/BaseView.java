package com.ixvano.android.dpointsdk.activity.controller;

import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;

/**
 * コントローラ
 */
public interface BaseView {

    /**
     * APIエラーを返す
     *
     */
    void onApiError(ApiResultCode resultCode);

    /**
     * APIエラーを返す
     *
     */
    void onApiError(ErrorCodeMapper errorCodeMapper);

    /**
     * whether this was alive or not
     * @return whether this showing or not
     */
    boolean isShowing();

    /**
     * Called after a dialog is dismissed; implementations decide whether to finish or show the
     * next screen.
     */
    void onDismiss();
}
