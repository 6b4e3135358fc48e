/*
 * Draws one dot for each page of the pager's adapter and marks the selected page dark grey and the
 * rest light grey. It redraws when setViewPager is called and whenever the pager selects a page.
 */
package jp.co.valvilio.pointpartner.partnersdk.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One dot per pager page, the current page's dot dark.
 */
public class RPCCircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;

    public RPCCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager that has an adapter is set.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        // The radius is 4dp, converted to pixels by the screen density.
        float radius = 4 * getResources().getDisplayMetrics().density;
        // Each dot is 2r wide with a 2r gap, so n dots span (4n-2)r. For example, 2 dots with
        // r=4px in a width of 100 give start = (100-24)/2+4 = 42 and centres at 42 and 58.
        float start = (getWidth() - (count * 4 - 2) * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * 4 * radius, getHeight() / 2f, radius, paint);
        }
    }
}
