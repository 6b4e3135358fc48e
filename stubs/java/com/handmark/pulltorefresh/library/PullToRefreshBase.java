// Stand-in for Android-PullToRefresh's PullToRefreshBase: wraps a view; a pull past its start (or end) shows a label and calls the refresh listener until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        boolean fromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean fromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final float mRefreshDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mShowIndicator = true;
    private boolean mRefreshing;
    private float mDownPos;
    /** +1 pulling from the start, -1 from the end, 0 not pulling */
    private int mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(isHorizontal() ? HORIZONTAL : VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is a fixed 64dp finger distance; the library refreshes once the pull, reduced by a
        // friction factor, reaches its header's size.
        mRefreshDistance = 64 * getResources().getDisplayMetrics().density;
        mHeader = newLabel(context);
        mFooter = newLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader);
        addView(mRefreshableView, isHorizontal() ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter);
    }

    private TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected boolean isHorizontal() {
        return false;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * Here this hides the pull label itself; in the library it only toggles the small edge arrows.
     */
    public void setShowIndicator(boolean show) {
        mShowIndicator = show;
    }

    /**
     * The labels are hidden at once, without the library's smooth scroll back.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private boolean canScroll(int direction) {
        return isHorizontal() ? mRefreshableView.canScrollHorizontally(direction)
                : mRefreshableView.canScrollVertically(direction);
    }

    private float position(MotionEvent event) {
        return isHorizontal() ? event.getX() : event.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touches reach the content during a refresh here, while the library by default swallows
        // them.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownPos = position(event);
            mPulling = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float delta = position(event) - mDownPos;
            if (delta > mTouchSlop && mMode.fromStart() && !canScroll(-1)) {
                mPulling = 1;
            } else if (-delta > mTouchSlop && mMode.fromEnd() && !canScroll(1)) {
                mPulling = -1;
            }
        }
        return mPulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPulling == 0) {
            return false;
        }
        TextView label = mPulling > 0 ? mHeader : mFooter;
        boolean farEnough = (position(event) - mDownPos) * mPulling > mRefreshDistance;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // These are fixed texts instead of the library's resource strings, with no arrow
                // or spinner, and the content does not follow the finger.
                label.setText(farEnough ? "離して更新" : "引っ張って更新");
                label.setVisibility(mShowIndicator ? VISIBLE : GONE);
                return true;
            case MotionEvent.ACTION_UP:
                int pulled = mPulling;
                mPulling = 0;
                if (!farEnough) {
                    label.setVisibility(GONE);
                    return true;
                }
                mRefreshing = true;
                label.setText("読み込み中…");
                label.setVisibility(mShowIndicator ? VISIBLE : GONE);
                if (mListener != null) {
                    if (pulled > 0) {
                        mListener.onPullDownToRefresh(this);
                    } else {
                        mListener.onPullUpToRefresh(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = 0;
                label.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }
}
