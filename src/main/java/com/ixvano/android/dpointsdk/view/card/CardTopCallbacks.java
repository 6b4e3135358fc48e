/*
 * Adapts CardTopView's listener callbacks onto the CardFragment it was built with. State and close
 * events go straight to the fragment, while message and acceptance-mark taps look up links from a
 * fresh card provider and open them in a web view or the external browser.
 */
package com.ixvano.android.dpointsdk.view.card;

import android.text.TextUtils;

import com.ixvano.android.dpointsdk.api.ExternalBrowserLauncher;
import com.ixvano.android.dpointsdk.api.WebViewLauncher;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.PointDisplayState;
import com.ixvano.android.dpointsdk.constants.UpdateResult;
import com.ixvano.android.dpointsdk.constants.WebViewStartMode;
import com.ixvano.android.dpointsdk.fragment.CardFragment;
import com.ixvano.android.dpointsdk.tracking.Tracker2;
import com.ixvano.android.dpointsdk.view.CardTopView;

/**
 * カード上部の操作をカード画面へ受け渡すコールバック
 */
public class CardTopCallbacks implements CardTopView.CardTopListener {

    private final CardFragment fragment;

    public CardTopCallbacks(final CardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 利用上限解除中(ローディング表示中)かどうか
     */
    @Override
    public boolean isRefreshing() {
        return fragment.isLoadingShown();
    }

    /**
     * 利用上限解除アイコン押下: 解除処理を開始する
     */
    @Override
    public void onStateChanged(final PointDisplayState latestState) {
        // latestState is not used; the fragment is told first and then redraws its top view,
        // passing true.
        fragment.notifyCardActivity();
        fragment.updateTopView(true);
    }

    @Override
    public void onBackClicked() {
        // The tap is tracked before closeCard runs.
        Tracker2.trackEvent("SDK_PointCard", "ButtonTap", "Close");
        fragment.closeCard();
    }

    /**
     * ポイント表示エリア押下: ポイント詳細を表示する
     */
    @Override
    public void onMessageClicked() {
        final String url = SdkCore.getInstance().newCardProvider().getPointDetailLink();
        // A null or empty link means no web view is opened.
        if (!TextUtils.isEmpty(url)) {
            new WebViewLauncher(WebViewStartMode.WEB_VIEW_START_MODE_POINT_DETAILS, url, fragment, "ButtonTap").start();
        }
    }

    /**
     * 加盟店マーク押下: 加盟店ページを表示する
     */
    @Override
    public void onAcceptanceMarkClicked() {
        final String url = SdkCore.getInstance().newCardProvider().getAcceptanceMarkLink();
        // As above, nothing opens when the link is missing.
        if (!TextUtils.isEmpty(url)) {
            new ExternalBrowserLauncher(url, fragment).start();
        }
    }

    /**
     * ポイント情報の更新結果: 上部表示はカード画面が結果とともに更新済みのため、ここでは何もしない
     */
    public void onUpdateResult(final UpdateResult result) {
    }
}
