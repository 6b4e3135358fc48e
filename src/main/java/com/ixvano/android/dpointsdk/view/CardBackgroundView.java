/*
 * Reveals a card by drawing an animated white rounded rectangle over or instead of its children,
 * then fades in a target view and tells the owning CardFragment it is ready. showCard stores the
 * target and fragment and animates progress from 0 to 1 and then from 1 to 2 through setProgress;
 * each frame invalidates so dispatchDraw redraws from that value. hideCard animates this view, and
 * the target if visible, out and then asks the CardActivity to show its explain dialog.
 */
package com.ixvano.android.dpointsdk.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.CardActivity;
import com.ixvano.android.dpointsdk.fragment.CardFragment;

/**
 * カード背景描画View<br/>
 *
 */
public class CardBackgroundView extends RelativeLayout {

    /** カード背景View表示時間(ms) */
    private static final long TIME_SCALE_DURATION = 600L;
    /** カード背景Viewフェードイン時間(ms) */
    private static final long TIME_FADE_DURATION = 300L;
    /** カード外枠の角丸半径 */
    private float cornerRadius;
    /** 表示アニメーションの進捗 */
    private float progress = 2.0f;
    /** 矩形情報 */
    private RectF rect;
    /** 描画パス */
    private Path path;
    /** 描画Paint */
    private Paint paint;
    /** CampaginView */
    private View targetView;
    /** CardFragment */
    private CardFragment callback;

    /**
     * constructor
     *
     * @param context the context
     */
    public CardBackgroundView(final Context context) {
        super(context);
        initPaint();
    }

    /**
     * {@inheritDoc}
     */
    public CardBackgroundView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * {@inheritDoc}
     */
    public CardBackgroundView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Paint初期化.
     */
    private void initPaint() {
        Resources res = getResources();
        // The radius is read once here and scaled in dispatchDraw during the first phase; the
        // paint stays white and only its alpha changes per frame.
        cornerRadius = res.getDimension(R.dimen.card_corner_width);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        rect = new RectF();
    }

    /**
     * 対象Viewを表示する
     */
    private void showTargetView() {
        if (null == targetView) {
            return;
        }
        // Made visible before show_campaign starts, and markViewReady fires only after that
        // animation ends.
        targetView.setVisibility(VISIBLE);

        Context context = getContext();
        Animator ani = AnimatorInflater.loadAnimator(context, R.animator.show_campaign);
        ani.setTarget(targetView);
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);

                if (null != callback) {
                    callback.markViewReady();
                }
            }
        });
        ani.start();
    }

    /**
     * カードを隠す.
     */
    public void hideCard() {
        Context context = getContext();
        Animator ani = AnimatorInflater.loadAnimator(context, R.animator.hide_card);
        ani.setTarget(this);

        Animator aniText = null;
        // The target is animated out only when VISIBLE; a separate Animator is loaded because one
        // instance holds a single target.
        if (null != targetView
                && View.VISIBLE == targetView.getVisibility()) {
            aniText = AnimatorInflater.loadAnimator(context, R.animator.hide_card);
            aniText.setTarget(targetView);
        }

        AnimatorSet as = new AnimatorSet();

        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // The dialog is requested only when a fragment was given to showCard, it is still
                // resumed and has an activity; that activity must be a CardActivity or the cast
                // throws ClassCastException.
                if (null == callback) {
                    return;
                }

                if (!callback.isResumed()) {
                    return;
                }
                if (null != callback.getActivity()) {
                    ((CardActivity) callback.getActivity()).showExplainDialog();
                }
            }
        });
        if (null != aniText) {
            as.play(ani).with(aniText);
        } else {
            as.play(ani);
        }
        as.start();
    }

    /**
     * カードを表示
     * @param fragment
     * @param headerText
     */
    public void showCard(final CardFragment fragment, final View headerText) {

        this.targetView = headerText;
        this.callback = fragment;

        // The string "progress" is resolved to setProgress by reflection, so that setter must keep
        // its name; explicit start values mean no getter is needed.
        ObjectAnimator ani1 = ObjectAnimator.ofFloat(this, "progress", 0.0f, 1.0f);
        ani1.setDuration(TIME_FADE_DURATION);
        ani1.addUpdateListener(updateListener);

        ObjectAnimator ani2 = ObjectAnimator.ofFloat(this, "progress", 1.0f, 2.0f);
        ani2.setDuration(TIME_SCALE_DURATION);
        ani2.setInterpolator(new AccelerateInterpolator());
        ani2.addUpdateListener(updateListener);

        AnimatorSet aniSet = new AnimatorSet();
        aniSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);

                // Only an INVISIBLE target is revealed; a VISIBLE or GONE one goes straight to
                // markViewReady, so a set fragment is notified once either way.
                if (null != targetView
                        && View.INVISIBLE == targetView.getVisibility()) {
                    showTargetView();
                } else {
                    if (null != callback) {
                        callback.markViewReady();
                    }
                }
            }
        });
        aniSet.play(ani2).after(ani1);
        aniSet.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatchDraw(final Canvas canvas) {

        // Above 1 the children are drawn and the white rectangle is painted over them; at exactly
        // 2, the resting value, only children are drawn. At 1 or below children are not drawn.
        if (progress > 1.0f) {
            super.dispatchDraw(canvas);
            if (progress == 2.0f) {
                return;
            }
        }

        float radius = cornerRadius;
        float left = 0f;
        float top = 0f;
        float right = getWidth();
        float bottom = getHeight();
        float alpha = 255f;

        // First phase: the rectangle grows from 80% to 100% about the centre while alpha rises
        // from half to full. With width 400 and progress 0.5, scale is 0.9, right 360, left
        // 200*0.1=20, so it spans 20 to 380 at alpha 191.25.
        if (progress < 1.0f) {
            float scale = (progress * 0.2f) + 0.8f;
            alpha = (progress * 0.5f + 0.5f) * 255f;
            right = right * scale;
            bottom = bottom * scale;
            radius = radius * scale;
            float pX = getWidth() >> 1;
            float pY = getHeight() >> 1;
            left = pX * (1f - scale);
            top = pY * (1f - scale);

            right += left;
            bottom += top;
        } else if (progress > 1.0f && progress < 2.0f) {
            alpha = (2 - progress) * 255f;

            right += left;
            bottom += top;
        }

        // Rounding up turns 191.25 into 192 and 127.5 into 128.
        int a = (int) Math.ceil(alpha);
        paint.setAlpha(a);

        rect.set(left, top, right, bottom);
        // 角丸矩形を描画
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /**
     * setter
     *
     * @param value
     */
    public void setProgress(final float value) {
        progress = value;
    }

    /** AnimatorUpdateListener */
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            // Needed because setProgress only stores the value and does not request a draw.
            invalidate();
        }
    };
}
