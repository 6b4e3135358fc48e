/*
 * Opens the in-app card design selection screen with EXTRA_BACK_TO_CARD set, and finishes the
 * current activity once it has started. The tracking event is sent in the constructor, so it is
 * recorded even if start() is never called; start() skips the card flag check and the confirmation
 * dialog.
 */
package com.ixvano.android.dpointsdk.api;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.activity.CardDesignSelectActivity;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.LinkType;
import com.ixvano.android.dpointsdk.tracking.Tracker2;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;

/**
 * カードデザインを選択するための画面を表示する為のランチャークラスです。
 *
 */
public class CardDesignLauncher extends BaseLauncher {
    public CardDesignLauncher(@NonNull Fragment fragment, @NonNull String action, @Nullable String campaign) {
        super(LinkType.INTERNAL_WEB_VIEW, fragment);
        // A null campaign sends no extra dimension.
        Tracker2.trackCustomEvent("SDK_PointCard", action, "Design", null, campaign != null ? TrackerEvents.campaignEvent(campaign) : null);
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent(this.fragment.getContext(), CardDesignSelectActivity.class);
        intent.putExtra(CardDesignSelectActivity.EXTRA_BACK_TO_CARD, true);
        return intent;
    }

    @Override
    void onLaunchSucceeded() {
        // Resets the preparing-card state in SdkCore before the host activity is finished; neither
        // step runs when startActivity throws.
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
