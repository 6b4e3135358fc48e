/*
 * External browser launcher that also sends a tracking event for a service page when it is
 * constructed. The event uses the given category and action, the label (or Browser when the label
 * is null), the URL, and a campaign dimension when a campaign is given. Launching and dialogs are
 * inherited, and success is only logged.
 */
package com.ixvano.android.dpointsdk.api;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.model.CustomDimension;
import com.ixvano.android.dpointsdk.tracking.Tracker2;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;

/**
 * サービスを提供するためのWebページ用のランチャークラスです。トラッキングをおこなう為のクラスです。
 *
 */
public class ServiceLauncher extends ExternalBrowserLauncher {

    private static final String TAG15 = "a";

    private final String label;
    private final String category;
    private final String action;
    private final CustomDimension extra;

    /**
     * コンストラクタ
     *
     * @param url      URL
     * @param fragment フラグメント
     * @param category カテゴリ
     * @param action   アクション
     * @param label    ラベル
     * @param campaign キャンペーン
     */
    public ServiceLauncher(@NonNull String url, @NonNull Fragment fragment, @NonNull String category, @NonNull String action, @Nullable String label, @Nullable String campaign) {
        super(url, fragment);
        this.category = category;
        this.action = action;
        this.label = label;
        // A null campaign yields no custom dimension.
        this.extra = campaign != null ? TrackerEvents.campaignEvent(campaign) : null;
        // トラッキング
        String labelTmp;
        if (label == null) {
            labelTmp = "Browser";
        } else {
            labelTmp = label;
        }
        // Sent at construction, so the event is counted even if start() is never called.
        Tracker2.trackCustomEvent(category, action, labelTmp, url, extra);
    }

    @Override
    @Nullable
    protected Intent createIntent() {
        return super.createIntent();
    }

    @Override
    protected void onLaunchSucceeded() {
        DpointLog.debug(TAG15, "Launch Success:" + url);
    }
}
