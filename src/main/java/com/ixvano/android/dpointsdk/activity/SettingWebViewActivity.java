/*
 * WebView screen that puts one fragment into android.R.id.content, chosen from the start-mode and
 * URL extras, and acts as ResultView and StateView for it. The fragment's transition callbacks set
 * a flag, and finish reads that flag together with the finish-action extra to decide whether the
 * card is shown again. The Up arrow goes through finish as well.
 */
package com.ixvano.android.dpointsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.activity.controller.ResultView;
import com.ixvano.android.dpointsdk.activity.controller.StateView;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.FinishAction;
import com.ixvano.android.dpointsdk.constants.WebViewStartMode;
import com.ixvano.android.dpointsdk.fragment.DisplaySettingFragment;
import com.ixvano.android.dpointsdk.fragment.MessageFragment;
import com.ixvano.android.dpointsdk.fragment.RegisterFragment;

/**
 * SDK内WebView画面.
 * 【引数】起動モード, URL, 終了時動作
 */
public class SettingWebViewActivity extends BaseToolbarActivity implements ResultView, StateView {

    private static final String TAG = SettingWebViewActivity.class.getSimpleName();

    public static final String EXTRA_START_MODE = TAG + "_001";
    /**
     * Same key as EXTRA_START_MODE, so either name sets the one start mode.
     */
    public static final String EXTRA_WEB_VIEW_MODE = EXTRA_START_MODE;
    public static final String EXTRA_URL = TAG + "_002";
    public static final String EXTRA_FINISH_ACTION = TAG + "_003";

    /**
     * true = 別画面へ遷移中(終了時にカード画面を表示しない).
     */
    private boolean transiting;

    /**
     * Picks the fragment by start mode; with the default mode the URL decides. For example, a
     * missing URL extra gives null, which TextUtils.isEmpty accepts, so
     * RegisterFragment.newInstance(true) is shown.
     */
    private Fragment createFragment(Intent intent) {
        final String url = intent.getStringExtra(EXTRA_URL);
        switch (WebViewStartMode.fromCode(intent.getIntExtra(EXTRA_START_MODE, WebViewStartMode.getDefault().getCode()))) {
            case WEB_VIEW_START_MODE_CARD_REGISTER_GUIDE:
                return RegisterFragment.newInstance(false);
            case WEB_VIEW_START_MODE_POINT_DISPLAY_SETTING:
                return DisplaySettingFragment.newInstance();
            case WEB_VIEW_START_MODE_POINT_DETAILS:
                // The URL goes to the fragment as given, even when the extra is missing.
                return MessageFragment.newInstance(url);
            default:
                return TextUtils.isEmpty(url) ? RegisterFragment.newInstance(true) : MessageFragment.newInstance(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar can be absent, so the Up arrow is only enabled when there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the FragmentManager restores the fragment, and adding it again would put a
        // second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, createFragment(getIntent()), TAG)
                    .commit();
        }
    }

    @Override
    public void finish() {
        // BACK_TO_CARD shows the card again unless another screen is being opened.
        if (!transiting && FinishAction.fromValue(getIntent().getIntExtra(EXTRA_FINISH_ACTION,
                FinishAction.getDefault().getValue())) == FinishAction.BACK_TO_CARD) {
            SdkCore.getInstance().showCard(getApplicationContext(), false);
        }
        super.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routing Up through finish applies the BACK_TO_CARD rule to it too.
        finish();
        return true;
    }

    @Override
    public void onMessage(String message) {
        setTitle(message);
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean isReady() {
        return transiting;
    }

    @Override
    public void onCardTransition() {
        // onCardTransition, onBeforeLogin and onTransitToExternal all set the flag and nothing
        // clears it; as a plain field it starts false again in a recreated activity.
        transiting = true;
    }

    @Override
    public void onBeforeLogin() {
        transiting = true;
    }

    @Override
    public void onTransitToExternal() {
        transiting = true;
    }
}
