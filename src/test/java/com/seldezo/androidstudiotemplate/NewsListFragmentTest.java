package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.model.ContentData;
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
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 5);
        NewStatusManager newMan = new NewStatusManager(top, "pref_new_news_manager", 1209600000L);
        // NEW: published within 14 days and unread (the data's dates decide which)
        assertEquals(newMan.count() > 0 ? View.VISIBLE : View.GONE, ((android.view.ViewGroup) footer).getChildAt(1).findViewById(R.id.footer_menu_new).getVisibility());

        int position = list.getHeaderViewsCount();
        ContentData item = (ContentData) list.getItemAtPosition(position);
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(newMan.isNew(item.getId()) ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.list_row_news_image_new).getVisibility());
        list.performItemClick(row, position, 0);
        final NewsDetailFragment detail = (NewsDetailFragment) shown(top);
        final TextView title = (TextView) find(detail, R.id.fragment_news_detail_text_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals(item.getTitle(), title.getText().toString());
        assertFalse(newMan.isNew(item.getId()));
        controller.pause().stop().destroy();
    }
}
