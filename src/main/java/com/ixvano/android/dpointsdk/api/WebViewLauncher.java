/*
 * Opens a URL in the SDK's own SettingWebViewActivity, passing the display mode code and the URL
 * as extras. The constructor sends a tracking event labelled by the mode, and start() launches
 * directly without the card flag check or a confirmation. After a successful start, the
 * preparing-card state in SdkCore is reset and the host activity is finished.
 */
package com.ixvano.android.dpointsdk.api;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.activity.SettingWebViewActivity;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.LinkType;
import com.ixvano.android.dpointsdk.constants.WebViewStartMode;
import com.ixvano.android.dpointsdk.tracking.Tracker2;
import com.ixvano.android.dpointsdk.tracking.TrackingLabels;

/**
 * 内部ブラウザを起動するランチャークラスです。
 *
 */
public class WebViewLauncher extends BaseLauncher {
    private final WebViewStartMode setting;
    private final String url;

    /**
     * Constructor
     *
     * @param setting 設定・モード設定クラス
     * @param url     対象のURL表記
     * @param fragment 対象のFragment
     * @param trackingAction トラッキングのアクション
     */
    public WebViewLauncher(@NonNull WebViewStartMode setting, @NonNull String url, @NonNull Fragment fragment, @NonNull String trackingAction) {
        super(LinkType.INTERNAL_WEB_VIEW, fragment);
        this.url = url;
        this.setting = setting;
        // Tracked at construction, so the event counts even if the launcher is never started.
        Tracker2.trackCustomEvent("SDK_PointCard", trackingAction, TrackingLabels.getWebViewModeLabel(setting), url, null);
    }

    @Override
    @Nullable
    protected Intent createIntent() {
        Intent intent = new Intent(this.fragment.getContext(), SettingWebViewActivity.class);
        // 表示モードと遷移先URLを渡す
        intent.putExtra(SettingWebViewActivity.EXTRA_WEB_VIEW_MODE, this.setting.getCode());
        intent.putExtra(SettingWebViewActivity.EXTRA_URL, url);
        return intent;
    }

    @Override
    void onLaunchSucceeded() {
        // Runs only after startActivity succeeds; when there is no activity, the reset still
        // happens.
        SdkCore.getInstance().resetPreparingCard();
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().finish();
        }
    }

    @Override
    public void start() {
        launch();
    }
}
