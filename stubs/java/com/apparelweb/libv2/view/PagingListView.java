// Stand-in for the base library's PagingListView: a ListView that settles on one item at a time and reports the page.
package com.apparelweb.libv2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PagingListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnPagingListener {
        void onScrollStart(int nowPage);

        void onScrollFinish(int nowPage);

        /** Called when the last page is reached, with the number of pages loaded. */
        void onNextListLoad(int loadNum);
    }

    private OnPagingListener mListener;
    private int mNowPage;
    private boolean mSettling;

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setOnPagingListener(OnPagingListener listener) {
        mListener = listener;
    }

    public void setNowPage(int page) {
        mNowPage = page;
        setSelection(page);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == SCROLL_STATE_TOUCH_SCROLL) {
            mSettling = false;
            if (mListener != null) {
                mListener.onScrollStart(mNowPage);
            }
        } else if (state == SCROLL_STATE_IDLE && !mSettling && getChildCount() > 0) {
            View first = getChildAt(0);
            int page = getFirstVisiblePosition();
            if (-first.getTop() > first.getHeight() / 2 && page < getCount() - 1) {
                page++;
            }
            mSettling = true;
            mNowPage = page;
            smoothScrollToPositionFromTop(page, 0);
            if (mListener != null) {
                mListener.onScrollFinish(page);
                if (page == getCount() - 1) {
                    mListener.onNextListLoad(getCount());
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
