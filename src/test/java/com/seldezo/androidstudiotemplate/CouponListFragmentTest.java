/*
 * Checks the coupon tab's list. It waits for four coupon rows, matches the first row's title with
 * its CouponData, then ties the NEW mark to a window of 1209600000 ms (14 days) and checks that
 * tapping the row clears the mark. The sub, shown and find helpers come from Screens2TestBase.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.model.CouponModel;
import com.apparelweb.libv2.util.NewStatusManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class CouponListFragmentTest extends Screens2TestBase {

    /** The coupon screen's first tab lists every coupon; opening one clears its NEW mark. */
    @Test
    public void couponTabListsTheCoupons() throws Exception {
        ActivityController<SubActivity> controller = sub("CouponTabFragment", null);
        CouponTabFragment tab = (CouponTabFragment) shown(controller.get());
        CouponListFragment coupons = (CouponListFragment) tab.getChildFragmentManager().findFragmentById(R.id.content);
        final ListView list = ((PullToRefreshListView) find(coupons, R.id.fragment_coupon_list_list)).getRefreshableView();
        // Header and footer rows are subtracted so that only coupons are counted.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
        // The first coupon sits just after the header rows.
        int position = list.getHeaderViewsCount();
        CouponModel.CouponData coupon = (CouponModel.CouponData) list.getItemAtPosition(position);
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(coupon.getBefore().getTitle(), ((TextView) row.findViewById(R.id.list_row_coupon_text_title)).getText().toString());

        NewStatusManager news = new NewStatusManager(controller.get(), AppConfig.PREF_NEW_FOR_COUPON_NAME, 1209600000L);
        // The expected NEW state comes from the coupon's update time: it is new only if updated
        // within the last 14 days.
        assertEquals(System.currentTimeMillis() - coupon.getUpdatedAtInDate().getTime() <= 1209600000L, news.isNew(coupon.getId()));
        // Opening the coupon marks it as seen, so afterwards it must not be new.
        list.performItemClick(row, position, 0);
        assertFalse(news.isNew(coupon.getId()));
        controller.pause().stop().destroy();
    }
}
