package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import com.seldezo.androidstudiotemplate.util.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class InfoFragmentTest extends Screens2TestBase {

    /** The top screen pages the InitialImage images; a page's app link opens its footer screen, a web link the browser. */
    @Test
    public void topImagesPageAndRouteTheirLinks() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        TopActivity top = controller.get();
        final InfoFragment info = (InfoFragment) shown(top);
        final CustomViewPager pager = (CustomViewPager) find(info, R.id.fragment_info_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(3, ((RadioGroup) find(info, R.id.fragment_info_pager_page_control)).getChildCount());

        // page 3 links to a web page: opened outside with the top parameters
        InfoPageFragment third = (InfoPageFragment) pager.getAdapter().instantiateItem(pager, 2);
        pager.getAdapter().finishUpdate(pager);
        waitFor(() -> third.getView() != null);
        third.getView().findViewById(R.id.fragment_info_page_image).performClick();
        Intent web = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("https://www.example.com/campaign?"));

        // page 1 links to the news top: the NEWS footer screen
        InfoPageFragment first = (InfoPageFragment) pager.getAdapter().instantiateItem(pager, 0);
        first.getView().findViewById(R.id.fragment_info_page_image).performClick();
        assertTrue(shown(top) instanceof NewsTabFragment);
        controller.pause().stop().destroy();
    }

    /** A top-image answer that comes after the top screen closed is kept quietly. */
    @Test
    public void aTopImageAnswerAfterTheScreenClosedIsKept() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).create().start().resume();
        controller.pause().stop().destroy();
        final long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
