/*
 * Shows the point card header, with a point figure, a message area and a usage-limit area, all
 * bound from one PointDisplayState. refreshState records a result code, the elapsed time and a
 * loading flag in a PointStatusHolder, then updateView rebinds every child from the status it
 * returns. updateView stops the countdown and loading rotation, binds both areas, restarts the
 * countdown when its text is visible and starts the rotation only after markReady. Clicks and the
 * countdown end are forwarded to a CardTopListener from setCallbacks, which may be null.
 */
package com.ixvano.android.dpointsdk.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.PointDisplayState;
import com.ixvano.android.dpointsdk.constants.UpdateResult;
import com.ixvano.android.dpointsdk.logic.PointStatusHolder;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.storage.StoreResourceProvider;

/**
 * Viewクラス(ポイント表示)<br/>
 *
 */
public class CardTopView extends LinearLayout implements CountdownTextTimer.OnCountdownFinishListener {

    private static final String TAG = CardTopView.class.getSimpleName();
    /**
     * All binding reads the status kept here.
     */
    private final PointStatusHolder stateStore = new PointStatusHolder();
    /**
     * 利用上限値表示領域Layout
     */
    private LinearLayout limitPointLayout;
    /**
     * 初期表示ポイント
     */
    private TextView pointText;
    /**
     * 上限値表示
     */
    private TextView pointValueText;
    /**
     * メッセージ説明テキスト
     */
    private TextView messageText;
    /**
     * 利用上限値説明テキスト
     */
    private TextView limitDescriptionText;
    /**
     * エラーアイコン
     */
    private ImageView errorIcon;
    /**
     * 上限値解除警告アイコン
     */
    private ImageView limitStatusIcon;
    /**
     * 上限値解除ボタンアイコン
     */
    private ImageView limitIcon;
    /**
     * 有効化マーク
     */
    private FrameLayout realityCheckedMark;
    /**
     * 利用上限値表示エリア
     */
    private FrameLayout pointLimitLayout;
    /**
     * メッセージ表示エリア
     */
    private LinearLayout messageLayout;
    /**
     * メッセージ未表示エリア
     */
    private LinearLayout emptyLayout;
    /**
     * 解除時間表示
     */
    private TextView unlockCountdownText;
    /**
     * 単位
     */
    private TextView pointUnitText;
    private RelativeLayout pointTitleLayout;
    /**
     * カウントダウン更新
     */
    private final CountdownTextTimer refresher = new CountdownTextTimer(this);
    /**
     * コールバック
     */
    private CardTopListener callbacks;
    /**
     * Kept so stopUpdates can cancel the last rotation started by startRotation.
     */
    private Animator rotateAnimator;
    /**
     * False until markReady; until then bindState does not start the loading rotation, though the
     * rest of the view is bound.
     */
    private boolean stateLoaded;


    /**
     * constructor
     *
     * @param context the context
     */
    public CardTopView(final Context context) {
        super(context);

        initView(context);
    }

    /**
     * {@inheritDoc}
     */
    public CardTopView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * {@inheritDoc}
     */
    public CardTopView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * 回転アニメーションのセット
     *
     * @param aniRotate
     */
    private void startRotation(final Animator aniRotate) {
        // A null animator means no loading rotation for this state; any previous one was already
        // cancelled in stopUpdates.
        if (null == aniRotate) {
            return;
        }

        aniRotate.setTarget(limitIcon);
        aniRotate.start();
        rotateAnimator = aniRotate;
    }

    /**
     * Viewを初期化.
     * @param context
     */
    private void initView(final Context context) {

        DpointLog.logStart(TAG, ".viewInit:");

        // Clears existing children so inflating again does not stack a second layout.
        removeAllViews();

        LayoutInflater inf = LayoutInflater.from(context);
        // With attachToRoot true the returned root is this view itself, so root.findViewById and
        // findViewById search the same tree.
        View root = inf.inflate(R.layout.view_card_top, this, true);

        pointTitleLayout = root.findViewById(R.id.rl_point_title);
        // メッセージエリア
        messageLayout = root.findViewById(R.id.ll_card_top_message);
        messageText = root.findViewById(R.id.tv_card_top_message);
        pointText = root.findViewById(R.id.card_top_text_point);
        pointUnitText = root.findViewById(R.id.tv_point_unit);
        errorIcon = root.findViewById(R.id.iv_icon_point_error);
        emptyLayout = root.findViewById(R.id.ll_card_top_empty);
        realityCheckedMark = root.findViewById(R.id.v_reality_checked_mark);
        // 利用上限値表示エリア
        pointLimitLayout = findViewById(R.id.fl_point_limit);
        limitPointLayout = root.findViewById(R.id.ll_limit_point);
        pointValueText = root.findViewById(R.id.tv_point);
        limitDescriptionText = root.findViewById(R.id.tv_limit_description);
        limitIcon = root.findViewById(R.id.iv_limit_icon);
        limitStatusIcon = root.findViewById(R.id.iv_limit_status_icon);
        unlockCountdownText = root.findViewById(R.id.tv_unlock_countdown);

        // 有効化マーククリック
        ImageButton acceptanceMark = root.findViewById(R.id.card_top_logo);
        acceptanceMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                DpointLog.logDebug(TAG, "onAcceptanceMark click");
                if (null != callbacks) {
                    callbacks.onAcceptanceMarkClicked();
                }
            }
        });
        // ポイント 有効期限エリア押下
        pointTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onMessageClick();
            }
        });
        // 利用上限値エリア押下
        limitPointLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onMessageClick();
            }
        });
        // 利用上限値解除ボタン
        limitIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onLimitIconClick();
            }
        });
        // メッセー未表示エリア 押下
        emptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                onMessageClick();
            }
        });
        // 戻るボタン
        ImageButton backButton = root.findViewById(R.id.card_top_button_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != callbacks) {
                    callbacks.onBackClicked();
                }
            }
        });

        // Runs during construction, before setCallbacks can have been called, so loading resolves
        // to false.
        refreshState(getInitialResultCode(), null);

        DpointLog.logEnd(TAG, ".viewInit:");
    }

    private void bindLimitView(final DataRepository store, final Context context, final PointDisplayState state) {

        StoreResourceProvider res = new StoreResourceProvider(store, getContext());

        // The countdown text visibility set at the end of this method is what updateCountdown
        // checks next.
        pointLimitLayout.setVisibility(state.getDetailVisibility());
        limitPointLayout.setEnabled(state.isReleaseEnabled());
        pointValueText.setText(state.getPointText(context, store));
        pointValueText.setContentDescription(context.getString(R.string.empty_area_description_point_detail));
        limitDescriptionText.setText(state.getStatusText(res));
        limitDescriptionText.setTextColor(state.getStatusColor(context));
        limitDescriptionText.requestLayout();
        limitStatusIcon.setImageDrawable(state.getStatusDrawable(context));
        // The limit icon is enabled only while the state reports the limit locked, so its click
        // handler runs only then.
        limitIcon.setEnabled(state.isLimitLocked());
        limitIcon.setImageDrawable(state.getStatusIcon(res));

        unlockCountdownText.setVisibility(state.getIconVisibility());
    }

    private void bindState(final PointDisplayState state) {

        // Skipped before markReady; markReady calls this again with the current status.
        if (!stateLoaded) {
            return;
        }

        if (state != null && getContext() != null) {
            startRotation(state.getLoadingAnimator(getContext()));
        }
    }

    private void bindMessageView(final DataRepository store, final Context context, final PointDisplayState state) {

        pointTitleLayout.setVisibility(state.getLimitButtonVisibility());
        emptyLayout.setVisibility(state.getLockVisibility());
        emptyLayout.setContentDescription(state.getEmptyDescription(context));
        messageLayout.setVisibility(state.getBadgeVisibility());
        messageText.setText(state.getPointSubtext(context, store));
        pointText.setVisibility(state.getSecondaryVisibility());
        pointText.setText(state.getPointCaption(context, store));
        pointText.setTypeface(state.getPointTypeface());
        pointUnitText.setVisibility(state.getTertiaryVisibility());
        errorIcon.setVisibility(state.getPointTextVisibility());
        realityCheckedMark.setVisibility(state.getStatusVisibility(store));
    }

    private void onLimitIconClick() {
        DpointLog.logDebug(TAG, "onLimitIconClick");
        if (null != callbacks) {
            // Sends the status current at click time.
            callbacks.onStateChanged(stateStore.getStatus());
        }
    }

    private void onMessageClick() {
        DpointLog.logDebug(TAG, "onMessageClick");
        if (null != callbacks) {
            callbacks.onMessageClicked();
        }
    }

    private UpdateResult getInitialResultCode() {
        // A null provider gives a null result code, the same as matching ids.
        DataRepository store = SdkCore.getInstance().newCardProvider();

        if (null == store) {
            return null;
        }
        String maskId = store.getCardId(false);
        String cardId = store.getCardLabel();

        // TextUtils.equals treats two nulls as equal, so only a real difference between
        // getCardId(false) and getCardLabel yields CLUB_NUMBER_CHANGED.
        return TextUtils.equals(maskId, cardId) ? null : UpdateResult.CLUB_NUMBER_CHANGED;
    }

    private void updateCountdown() {
        // A hidden countdown text leaves the timer stopped.
        if (unlockCountdownText.getVisibility() != View.VISIBLE) {
            return;
        }

        // The timer calls onFinish on this view when the countdown ends.
        refresher.start(SdkCore.getInstance().getNotifier().getLimitValue(), unlockCountdownText);
    }

    private void stopUpdates() {
        // Stopping before each rebind keeps an old timer or rotation from running on for a
        // previous state.
        refresher.stop();

        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            // Resets the angle because cancel leaves the icon wherever the animation stopped.
            limitIcon.setRotation(0);
        }
    }

    private void updateView() {

        final PointDisplayState currentState = stateStore.getStatus();

        // A null status leaves every child as last bound, including a running timer or rotation.
        if (currentState == null) {
            return;
        }
        DpointLog.debug(TAG, ".updateView: " + currentState);

        DataRepository store = SdkCore.getInstance().newCardProvider();
        final Context context = getContext();

        // Order matters: updates stop before binding, and updateCountdown must follow
        // bindLimitView because it reads the visibility set there.
        stopUpdates();

        bindMessageView(store, context, currentState);// error icon、point message display、empty message
        bindLimitView(store, context, currentState);// limit
        updateCountdown(); //countdown icon
        bindState(currentState); // loading

    }

    /**
     * カウントダウン終了時にポイント情報を再取得する<br/>
     *
     * {@inheritDoc}
     */
    @Override
    public void onFinish() {

        Context context = getContext();
        // Starts a point download and rebinds at once with no result code; loading then comes from
        // the callbacks.
        context.startService(new Intent(context, PointInfoDownloadService.class));
        refreshState(null, null);
    }

    public void refreshState(final UpdateResult resultCode, final Boolean isLoading) {

        Boolean loading = isLoading;

        if (null == loading) {
            // A null flag means ask the callbacks; with none set, loading is false.
            loading = callbacks != null && callbacks.isRefreshing();
        }
        // elapsedRealtime counts since boot, so it is unaffected by wall-clock changes.
        stateStore.updateStatus(resultCode, SystemClock.elapsedRealtime(), loading);
        updateView();
    }

    public void pauseRefresh() {
        // Stops only the countdown; a loading rotation keeps going until the next updateView.
        refresher.stop();
    }

    public void refreshCountdown() {
        // Restarts the countdown only if the current state left its text visible.
        updateCountdown();
    }

    public void markReady() {
        // Lets bindState start the loading rotation for the state already bound.
        stateLoaded = true;
        bindState(stateStore.getStatus());
    }

    public PointDisplayState getCurrentState() {
        return stateStore.getStatus();
    }

    /**
     * コールバックのセット.
     *
     * @param callbacks
     */
    public void setCallbacks(final CardTopListener callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * CardTopViewの操作を受け取るコールバック<br/>
     *
     */
    public interface CardTopListener {

        /**
         * Consulted by refreshState when no loading flag is passed.
         */
        boolean isRefreshing();

        /**
         * Receives the current status when the enabled limit icon is clicked.
         */
        void onStateChanged(PointDisplayState latestState);

        void onBackClicked();

        void onMessageClicked();

        void onAcceptanceMarkClicked();
    }

}
