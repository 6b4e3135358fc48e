/*
 * Hosts the card screen: on a fresh start it adds a card fragment chosen by the card-type extra,
 * and on a restore it finishes if the SDK core instance is gone. The CardPresenter delegate, built
 * with this activity, can drive the loading overlay and the explanation dialog through the public
 * methods here. The resumed flag and the last pause time are set by the lifecycle callbacks;
 * onResume finishes the screen when PauseIntervalChecker reports the pause as too long. Touches
 * are filtered before dispatch, and onDestroy tells the SDK core to reset its preparing card.
 */
package com.ixvano.android.dpointsdk.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.controller.CardPresenter;
import com.ixvano.android.dpointsdk.activity.controller.DialogView;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.dialog.ExplainDialogFragment;
import com.ixvano.android.dpointsdk.fragment.CardFragment;
import com.ixvano.android.dpointsdk.fragment.ReleaseLimitPointFragment;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.utils.PauseIntervalChecker;

import java.util.List;

/**
 * カード表示画面.
 */
public class CardActivity extends FragmentActivity {

    /**
     * カード種別の Intent extra キー.
     */
    public static final String EXTRA_CARD_TYPE = CardActivity.class.getSimpleName() + "_002";
    /**
     * ログ用タグ.
     */
    private static final String TAG = CardActivity.class.getSimpleName();
    /**
     * CardFragment TAG.
     */
    private static final String FRAGMENT_TAG_CARD = CardActivity.class.getSimpleName() + "_003";
    /**
     * explainDialogFragment TAG.
     */
    private static final String FRAGMENT_TAG_EXPLAIN = CardActivity.class.getSimpleName() + "_004";
    /**
     * loading Fragment TAG.
     */
    private static final String FRAGMENT_TAG_LOADING = CardActivity.class.getSimpleName() + "_005";

    /**
     * Wall-clock time of the most recent onPause; it is 0 until the first pause and is handed to
     * PauseIntervalChecker on each resume.
     */
    private long lastPauseTime;
    /**
     * Down time of the last gesture let through dispatchTouchEvent; swallowed gestures do not
     * update it.
     */
    private long lastTouchTime = 0;

    /**
     * True only between onResume and onPause; isForeground reports it.
     */
    private boolean resumed;

    /**
     * CardFragment 表示制御.
     */
    private void showCardFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment selectionFragment = fm.findFragmentByTag(FRAGMENT_TAG_CARD);
        // The fragment manager may already hold the card fragment under its tag, in which case it
        // is shown again rather than added a second time.
        boolean isNewFragment = selectionFragment == null;
        if (isNewFragment) {
            int card_type = 300;
            if (getIntent() != null) {
                // The same default is used whether the Intent is null or the extra is missing.
                card_type = getIntent().getIntExtra(EXTRA_CARD_TYPE, 300);
            }
            selectionFragment = CardFragment.newInstance(card_type);
        }

        FragmentTransaction tx = fm.beginTransaction();
        if (isNewFragment) {
            DpointLog.logDebug(TAG, ".showCardFragment: isNewFragment.");
            tx.add(R.id.dpoint_card_container, selectionFragment, FRAGMENT_TAG_CARD);
            // Passing zero for both animations drops the activity transition animation when the
            // card first appears.
            overridePendingTransition(0, 0);
        } else {
            tx.show(selectionFragment);
        }
        tx.commit();
    }

    /**
     * Fragmentの取得.
     */
    public CardFragment getCardFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG_CARD);
        return fragment instanceof CardFragment
                ? (CardFragment) fragment
                : null;
    }

    /**
     * CardActivity に独自の DialogView 実装を Fragment に提供する.
     * 取得された View は CardActivity 自体を保持することに注意
     *
     * @return DialogView
     */
    public DialogView getDelegate() {
        return delegate;
    }

    /**
     * The field initializer runs during construction, before onCreate, so the presenter receives
     * this activity before its view exists.
     */
    private final DialogView delegate = new CardPresenter(this);

    public ReleaseLimitPointFragment getLoadingFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG_LOADING);
        return fragment instanceof ReleaseLimitPointFragment
                ? (ReleaseLimitPointFragment) fragment
                : null;
    }

    public boolean isForeground() {
        return resumed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A multi-finger event is consumed here and never reaches the views.
        if (event.getPointerCount() > 1) {
            DpointLog.logDebug(TAG, "this event multi tap:");
            return true;
        }
        // Move and up events share their gesture's down time, so they pass; only a new gesture
        // starting under 500 ms after the last accepted one is dropped. Example: accepted down at
        // 1000, new down at 1300 gives 300 and is swallowed, while a down at 1600 gives 600 and is
        // delivered.
        if (event.getDownTime() != lastTouchTime
                && event.getDownTime() - lastTouchTime < 500) {
            DpointLog.logDebug(TAG, "this event mey be mistake");
            return true;
        }
        lastTouchTime = event.getDownTime();
        return super.dispatchTouchEvent(event);
    }

    /**
     * カード登録済みなら画面を終了し, 未登録なら説明ダイアログ以外を除いて説明ダイアログを表示する.
     */
    public void showExplainDialog() {
        DataRepository dataRepository = SdkCore.getInstance().newCardProvider();
        // With a registered card there is nothing to explain, so the screen closes without
        // animation.
        if (!dataRepository.isNonRegistered()) {// registered.
            DpointLog.logDebug(TAG, "finish card activity");
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        final FragmentManager fm = getSupportFragmentManager();
        Fragment explainDialogFragment = fm.findFragmentByTag(FRAGMENT_TAG_EXPLAIN);

        // Every fragment except ExplainDialogFragment instances is removed in the same transaction
        // that shows the dialog, so the removal and the showing commit together.
        final List<Fragment> fragmentList = fm.getFragments();
        final FragmentTransaction transaction = fm.beginTransaction();

        for (Fragment fragment : fragmentList) {
            if (fragment != null && !(fragment instanceof ExplainDialogFragment)) {
                transaction.remove(fragment);
            }
        }
        if (explainDialogFragment == null) {
            // DialogFragment.show with a transaction commits it, so only the else branch needs its
            // own commit.
            ExplainDialogFragment.newInstance().show(transaction, FRAGMENT_TAG_EXPLAIN);
        } else {
            DpointLog.logDebug(TAG, "already exits explain dialog fragment");
            transaction.commit();
        }
    }

    /**
     * ローディング Fragment が無ければ追加する.
     */
    public void showLoading() {
        // Calling this twice adds at most one loading fragment, because the tag lookup finds the
        // first one.
        if (getLoadingFragment() != null) {
            return;
        }
        final ReleaseLimitPointFragment loadingFragment = ReleaseLimitPointFragment.newInstance();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added without a container id, so the fragment is not placed into the layout container.
        transaction.add(loadingFragment, FRAGMENT_TAG_LOADING).commit();
    }

    /**
     * ローディング表示を終了させる.
     */
    public void hideLoading() {
        final ReleaseLimitPointFragment loadingFragment = getLoadingFragment();
        if (loadingFragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().remove(loadingFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DpointLog.logStart(TAG, ".onCreate: State:" + savedInstanceState + " :");

        // setup view.
        setContentView(R.layout.activity_sdk_card);

        // setup fragment
        if (savedInstanceState == null) {
            // On a restore the fragment manager brings back the card fragment itself, so it is
            // only added on a fresh start.
            showCardFragment();
        } else if (SdkCore.getInstance() == null) {
            DpointLog.logWarn(TAG, "sdk was removed");
            finish();
        }

        // Portrait is forced on every API level except Build.VERSION_CODES.O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        DpointLog.logEnd(TAG, ".onCreate:");
    }

    @Override
    protected void onDestroy() {
        if (SdkCore.getInstance() != null) {
            SdkCore.getInstance().resetPreparingCard();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lastPauseTime = System.currentTimeMillis();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PauseIntervalChecker checker = new PauseIntervalChecker(lastPauseTime);
        // finish() does not stop the rest of the method, so resumed is still set to true
        // afterwards.
        if (checker.getIntervalExceeded()) {
            finish();
        }
        resumed = true;
    }
}
