/*
 * Connects the card screen to its dialogs. API result codes open a limit-point setting dialog, and
 * mapped errors open a common error dialog. Dismissal hides the progress, starts the point-info
 * download service and redraws the card's top view. Visibility comes from the activity's
 * foreground state.
 */
package com.ixvano.android.dpointsdk.activity.controller;

import android.content.Intent;

import com.ixvano.android.dpointsdk.activity.CardActivity;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.dialog.CommonErrorDialog;
import com.ixvano.android.dpointsdk.dialog.LimitPointSettingDialog;
import com.ixvano.android.dpointsdk.errors.ErrorCodeMapper;
import com.ixvano.android.dpointsdk.fragment.CardFragment;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;

/**
 * 処理結果を受け取ってダイアログを表示する
 */
public class CardPresenter implements DialogView {

    /**
     * The two dialog kinds use distinct tags in the fragment manager.
     */
    private static final String TAG_CARD_ERROR = "g_001";
    private static final String TAG_CARD_DIALOG = "g_002";

    private final CardActivity activity;

    public CardPresenter(CardActivity activity) {
        this.activity = activity;
    }

    private void refreshCard() {
        CardFragment fragment = activity.getCardFragment();
        // Skipped when the activity has no card fragment.
        if (fragment != null) {
            fragment.updateTopView(false);
        }
    }

    /**
     * APIエラーを返す
     *
     */
    @Override
    public void onApiError(ApiResultCode resultCode) {
        LimitPointSettingDialog.create(activity, resultCode)
                .show(activity.getSupportFragmentManager(), TAG_CARD_DIALOG);
    }

    /**
     * APIエラーを返す
     *
     */
    @Override
    public void onApiError(ErrorCodeMapper errorCodeMapper) {
        CommonErrorDialog.create(activity, errorCodeMapper)
                .show(activity.getSupportFragmentManager(), TAG_CARD_ERROR);
    }

    /**
     * whether this was alive or not
     *
     * @return showing
     */
    @Override
    public boolean isShowing() {
        return activity.isForeground();
    }

    @Override
    public void onDismiss() {
        activity.hideLoading();
        // startService returns at once, so refreshCard runs without waiting for the download to
        // finish.
        activity.startService(new Intent(activity, PointInfoDownloadService.class));
        // 明示的に原資情報更新
        refreshCard();
    }
}
