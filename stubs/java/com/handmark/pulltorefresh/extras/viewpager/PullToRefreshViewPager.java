// Stand-in for Android-PullToRefresh's PullToRefreshViewPager: a ViewPager pulled sideways past its first or last page to refresh.
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
        // Unlike the library, attrs go unused here.
        ViewPager pager = new ViewPager(context);
        pager.setId(generateViewId());
        return pager;
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
