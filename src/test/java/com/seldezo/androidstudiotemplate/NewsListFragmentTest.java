/*
 * Checks the news screens against the ContentApiServer that Screens2TestBase runs for the whole
 * class. The first test opens NEWS from the footer's second button and compares the NEW marks on
 * the footer and on the first row with what NewStatusManager reports. It then checks that opening
 * the row shows the item's title and clears its NEW state. The second test opens the list in
 * followed-shop mode inside SubActivity, drags it to refresh, and follows the empty state's button
 * to the shop menu.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.model.ContentData;
import com.apparelweb.libv2.setting.AppSettingManager;
import com.apparelweb.libv2.util.NewStatusManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NewsListFragmentTest extends Screens2TestBase {

    /** NEWS from the footer lists the news with NEW marks (and the footer badge); a row opens its detail. */
    @Test
    public void newsListShowsNewItemsAndOpensTheDetail() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        TopActivity top = controller.get();
        View footer = top.findViewById(R.id.footer_menu);
        ((android.view.ViewGroup) footer).getChildAt(1).performClick();
        NewsTabFragment tab = (NewsTabFragment) shown(top);
        final NewsListFragment news = (NewsListFragment) tab.getChildFragmentManager().findFragmentById(R.id.content);
        final ListView list = ((PullToRefreshListView) find(news, R.id.fragment_news_list_list)).getRefreshableView();
        // Only data rows count: once at least 5 remain beyond the header and footer views, the
        // news has loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 5);
        // The window is 1209600000 ms, which is 14 × 24 × 60 × 60 × 1000; this manager reads the
        // state stored under pref_new_news_manager.
        NewStatusManager newMan = new NewStatusManager(top, "pref_new_news_manager", 1209600000L);
        // NEW: published within 14 days and unread (the data's dates decide which)
        assertEquals(newMan.count() > 0 ? View.VISIBLE : View.GONE, ((android.view.ViewGroup) footer).getChildAt(1).findViewById(R.id.footer_menu_new).getVisibility());

        // The first data row sits right after the header views.
        int position = list.getHeaderViewsCount();
        ContentData item = (ContentData) list.getItemAtPosition(position);
        // getView with no view to reuse builds a fresh row for this item, including its NEW mark.
        View row = list.getAdapter().getView(position, null, list);
        // A row without the mark uses INVISIBLE, while the footer badge above uses GONE.
        assertEquals(newMan.isNew(item.getId()) ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.list_row_news_image_new).getVisibility());
        list.performItemClick(row, position, 0);
        final NewsDetailFragment detail = (NewsDetailFragment) shown(top);
        final TextView title = (TextView) find(detail, R.id.fragment_news_detail_text_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals(item.getTitle(), title.getText().toString());
        // Opening the detail marks the item as read, so it is no longer new.
        assertFalse(newMan.isNew(item.getId()));
        controller.pause().stop().destroy();
    }

    /** The followed-shops news tab with no followed shop says so and offers the shop menu; a pull reloads and asks for fresh top data. */
    @Test
    public void followedShopNewsEmptyStateAndPullToRefresh() throws Exception {
        ActivityController<SubActivity> controller = sub("NewsListFragment", new Intent().putExtra("extra_mode", "mode_followshop"));
        SubActivity activity = controller.get();
        NewsListFragment news = (NewsListFragment) shown(activity);
        final View empty = find(news, R.id.group_shop_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        PullToRefreshListView pull = (PullToRefreshListView) find(news, R.id.fragment_news_list_list);
        // The finger goes down at y 10, moves to y 800 and lifts: a 790 px drag down the list,
        // which starts a pull-to-refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 800, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 800, 0));
        // The flag is asserted right after the gesture, without waiting; the wait that follows
        // sees the reload end in the same empty state.
        assertTrue(new AppSettingManager(activity).getBoolean("need_to_refresh_top_data"));
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        find(news, R.id.fragment_top_button_addfollowedshop).performClick();
        assertTrue(shown(activity) instanceof ShopMenuFragment);
        controller.pause().stop().destroy();
    }
}
