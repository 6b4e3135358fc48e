/*
 * Callback contract implemented by CardPresenter: two API-error overloads, a visibility check and
 * a dismissal hook.
 */
package com.ixvano.android.dpointsdk.activity.controller;

import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;

/**
 * コントローラ
 */
public interface DialogView {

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

    boolean isShowing();

    void onDismiss();
}
