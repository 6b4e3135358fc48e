/*
 * Shows a looping loading animation of four dots inflated from view_loading. show makes the view
 * invisible and rebuilds the layout and an AnimatorSet, then starts the set. The set plays four
 * four-step chains together, one per dot, each with a different starting step. The view becomes
 * visible when the set starts. A listener restarts the set each time it ends unless it was
 * cancelled, which makes it loop, and hide removes that listener before cancelling so the loop
 * stops.
 */
package com.ixvano.android.dpointsdk.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.ixvano.android.dpointsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ローディング表示Viewクラス
 */
public class LoadingView extends RelativeLayout {

    /**
     * ローディングアニメーション
     */
    private AnimatorSet animatorSet;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public LoadingView(final Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public LoadingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs 属性セット
     * @param defStyleAttr スタイル属性
     */
    public LoadingView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs 属性セット
     * @param defStyleAttr スタイル属性
     * @param defStyleRes スタイルリソースID
     */
    public LoadingView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 4つのAnimatorを順に再生するAnimatorSetを作成します。
     *
     * @param context  コンテキスト
     * @param startPos 最初に再生するAnimatorの位置
     * @return 作成したAnimatorSet
     */
    private AnimatorSet createCyclicAnimator(final Context context, final int startPos) {
        final int[] res = {R.animator.loading_cyclic1, R.animator.loading_cyclic2, R.animator.loading_cyclic3, R.animator.loading_cyclic4};
        final AnimatorSet setAnimator = new AnimatorSet();
        Animator prevAnimator = null;
        // Chains the four animators one after another, starting at startPos and wrapping with i %
        // 4: startPos 2 plays cyclic3, cyclic4, cyclic1, cyclic2.
        for (int i = startPos; i < (startPos + 4); i++) {
            final Animator animator = AnimatorInflater.loadAnimator(context, res[i % 4]);
            animator.setInterpolator(new DecelerateInterpolator(1.3f));
            if (prevAnimator != null) {
                // Each play(prev).before(current) links one step to the next, so the chain plays
                // strictly in order.
                setAnimator.play(prevAnimator).before(animator);
            }
            prevAnimator = animator;
        }
        return setAnimator;
    }

    /**
     * ローディングアニメーションの初期化を行います
     *
     * @param pContext コンテキスト
     */
    private void setupLoading(final Context pContext) {
        if (animatorSet != null) {
            // Ends any set from an earlier show before the views it targets are removed and
            // replaced.
            animatorSet.end();
        }
        this.removeAllViews();

        // The layout is attached to this view, so rootElement is this view and the dot ids are
        // found among its children.
        final View rootElement = LayoutInflater.from(pContext).inflate(R.layout.view_loading, this, true);

        final int[] ids = {R.id.iv_loading_yellow, R.id.iv_loading_green, R.id.iv_loading_blue, R.id.iv_loading_pink};
        animatorSet = new AnimatorSet();

        final Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            boolean isCancel = false;

            @Override
            public void onAnimationCancel(final Animator animation) {
                isCancel = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Restarting the finished set from its own end callback is what repeats the
                // animation. A cancel sets isCancel first, so the end callback that follows does
                // not restart it.
                if (!isCancel && animation != null) {
                    animation.start();
                }
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                // The view becomes visible only once the animation actually starts, after show has
                // made it invisible.
                setVisibility(View.VISIBLE);
                isCancel = false;
            }
        };

        final List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            // Dot i starts its chain at step i, so the four dots are always one step apart.
            AnimatorSet animatorSet = createCyclicAnimator(pContext, i);
            // setTarget on the set passes the dot view on to every animator in its chain.
            animatorSet.setTarget(rootElement.findViewById(ids[i]));
            animatorList.add(animatorSet);
        }
        this.animatorSet.playTogether(animatorList);
        this.animatorSet.addListener(listener);
    }

    /**
     * ローディング画面を表示します。
     */
    public void show() {
        setVisibility(View.INVISIBLE);
        setupLoading(getContext());
        animatorSet.start();
    }

    /**
     * ローディング画面を停止させて非表示にします。
     */
    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        if (animatorSet != null) {
            // Listeners are removed before cancel, so neither the cancel nor the end callback runs
            // and nothing restarts the set.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }
}
