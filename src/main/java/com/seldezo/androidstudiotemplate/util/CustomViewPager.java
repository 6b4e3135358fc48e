package com.seldezo.androidstudiotemplate.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The top screen's image pager, as used from its layout.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Only the two-argument constructor, the one layout inflation calls.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
