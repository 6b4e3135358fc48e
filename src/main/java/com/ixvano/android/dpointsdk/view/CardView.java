/*
 * Card container that dismisses on a steep upward fling and can hand the whole touch stream to a
 * listener. On each ACTION_DOWN the listener decides through isInterceptable whether this view
 * intercepts; if so, onTouchEvent consumes every event and reports ACTION_UP through onTouchUp.
 * Otherwise events feed a GestureDetector whose fling check calls onSwipeDismiss.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.util.Locale;

public class CardView extends RelativeLayout {

    private static final String TAG = "d";
    private CardViewListener listener;

    private float scaledDensity;
    private GestureDetector gestureDetector;

    // タッチをインターセプト中かどうか
    private boolean isIntercept;

    /**
     * constructor
     *
     * @param context the context
     */
    public CardView(final Context context) {
        super(context);

        initGestureDetector(context);
    }

    /**
     * {@inheritDoc}
     */
    public CardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initGestureDetector(context);
    }

    /**
     * {@inheritDoc}
     */
    public CardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initGestureDetector(context);
    }

    /**
     * GestureDetectorの初期化.
     *
     * @param context contenxt
     */
    private void initGestureDetector(final Context context) {
        gestureDetector = new GestureDetector(context, new FlingListener());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Decided once per gesture on ACTION_DOWN; with no listener the previous value is kept.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (null != listener) {
                isIntercept = listener.isInterceptable();
                DpointLog.logDebug(TAG, "onTouchDown mIsIntercept:" + isIntercept);
            }
        }

        if (!isIntercept) {
            View layout = findViewById(R.id.rl_card_view);
            // The inner card layout consumes all its own touches, so they do not bubble up to this
            // view's onTouchEvent.
            layout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    return true;
                }
            });

            // Returning true when the detector reports a fling makes this view intercept the rest
            // of the gesture.
            return gestureDetector.onTouchEvent(ev);
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // While intercepting every event is consumed; on ACTION_UP the flag resets only when a
        // listener is set.
        if (isIntercept) {
            // ここにはまだタッチ解除を行う。

            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                if (null != listener) {
                    listener.onTouchUp();
                    DpointLog.logDebug(TAG, "onTouchUp");
                    isIntercept = false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * オプションLisnterのセット
     *
     * @param listener
     */
    public void setOnCardViewListener(final CardViewListener listener) {
        this.listener = listener;
    }

    /**
     * setter
     *
     * @param scaledDensity
     */
    public void setScaledDensity(final float scaledDensity) {
        // Defaults to 0 until set, which makes both fling thresholds zero.
        this.scaledDensity = scaledDensity;
    }



    /**
     * タッチコールバックListener.
     */
    public interface CardViewListener {

        void onSwipeDismiss();

        boolean isInterceptable();

        void onTouchUp();
    }

    /**
     * Fling検知<br/>
     *
     */
    private class FlingListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

            // A missing event of the pair means the fling is ignored.
            if (e2 == null || e1 == null) {
                return false;
            }

            String s = String.format(Locale.US, "%f, %f - %f, %f  r:%f v:%f",
                    e1.getX(), e1.getY(), e2.getX(), e2.getY(),
                    Math.abs((e1.getX() - e2.getX()) / (e1.getY() - e2.getY())), velocityY);
            DpointLog.debug(TAG, ".onFling: " + s);

            // Horizontal over vertical travel must be at most 0.2: 10 px across over 100 px up
            // gives 0.1 and passes. With no vertical travel the division gives Infinity and the
            // fling is rejected.
            if (Math.abs((e1.getX() - e2.getX()) / (e1.getY() - e2.getY())) > 0.2f) {
                // あまり角度がついていないときは横方向のスワイプと見做す
                return false;
            }

            // e1.y minus e2.y is positive only for upward travel. With scaledDensity 2 the finger
            // must rise over 160 px at a vertical speed above 200 px per second.
            if (((e1.getY() - e2.getY()) > (80.0f * scaledDensity))
                    && (Math.abs(velocityY) > (100.0f * scaledDensity))) {
                if (null != listener) {
                    listener.onSwipeDismiss();
                }
                return true;
            }
            return false;
        }
    }

}
