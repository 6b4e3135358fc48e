/*
 * Drives the blog, styling and RSS screens end to end, using the openFooterMenu, shown, texts and
 * waitFor helpers of V1AppTestBase. Each test opens a screen, polls until its data has loaded,
 * clicks real views, and checks the fragment shown next or the server data that a like or a follow
 * changed, as read back through ItemScreensTest.getOrEmpty. The RSS test starts its own loopback
 * HTTP server with a fixed two-item feed and stops it in finally.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Blog and styling tabs (V1), and the RSS list. */
@RunWith(RobolectricTestRunner.class)
public class BlogStylingRssTest extends V1AppTestBase {

    @Test
    public void blogTabOpensTheArticleWhoseLinksAreTracked() throws Exception {
        TopActivity top = openFooterMenu("BlogTabFragment");
        BlogGridFragment grid = (BlogGridFragment) shown(top, BlogTabFragment.class).getChildFragmentManager().findFragmentById(R.id.content);
        ListView list = ((PullToRefreshListView) grid.getView().findViewById(R.id.fragment_blog_list_grid)).getRefreshableView();
        // five articles, two to a row, between the header and the footer
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // Robolectric does no layout by itself, and laying the list out at a fixed size creates
        // the child rows that getChildAt returns.
        list.layout(0, 0, 1080, 4000);
        // Child 0 is the header, so child 1 is the first row of articles and content1 is its left
        // cell.
        list.getChildAt(1).findViewById(R.id.grid_cell_content1).performClick();

        BlogDetailFragment detail = shown(top, BlogDetailFragment.class);
        waitFor(() -> texts(detail.getView()).contains("新作スーツ入荷"));
        detail.getView().findViewById(R.id.fragment_blog_detail_button_like).performClick();
        // Polls the liked-blog list until the article's id appears, which shows that the like
        // request reached the server.
        waitFor(() -> ItemScreensTest.getOrEmpty("/2.1/SUITSELECTNApp/blog?like=true").contains("\"bl1\""));
        WebView web = detail.getView().findViewById(R.id.fragment_blog_detail_webview);
        // Waits until the article HTML is loaded into the webview before a link tap is simulated
        // through its client.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);

        // a link in the article opens in the in-app browser with the tracking parameters
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/items/p1");
        InAppBrowzerFragment browser = shown(top, InAppBrowzerFragment.class);
        String url = browser.getArguments().getString("url");
        // The URL is passed as the message so that a failure shows what was built.
        assertTrue(url, url.contains("utm_content=blog_details_all") && url.contains("utm_campaign=northline_"));
    }

    @Test
    public void stylingTabOpensTheTappedSnap() throws Exception {
        TopActivity top = openFooterMenu("StylingTabFragment");
        StylingGridFragment grid = (StylingGridFragment) shown(top, StylingTabFragment.class).getChildFragmentManager().findFragmentById(R.id.content);
        GridView snaps = grid.getView().findViewById(R.id.fragment_styling_grid);
        waitFor(() -> snaps.getAdapter().getCount() == 3);
        // The view may be null for performItemClick, and position 1 picks the second snap, whose
        // title is checked next.
        snaps.performItemClick(null, 1, 1);

        StylingDetailFragment detail = shown(top, StylingDetailFragment.class);
        assertTrue(texts(detail.getView()).contains("グレーの3ピース"));
    }

    /** A shop followed in the shop list brings its snaps to the FOLLOW SHOP tab when the tab is opened again. */
    @Test
    public void followShopTabReloadsAfterAFollow() throws Exception {
        TopActivity top = openFooterMenu("StylingTabFragment");
        StylingTabFragment tab = shown(top, StylingTabFragment.class);
        ViewGroup tabs = tab.getView().findViewById(R.id.fragment_tab_menu);
        // The third tab is FOLLOW SHOP, and it starts with the empty view because no shop is
        // followed yet.
        tabs.getChildAt(2).findViewById(R.id.menu_bg_image_id).performClick();
        // Fragment transactions are committed on the main looper, and idling it lets the child
        // fragment be found.
        ShadowLooper.idleMainLooper();
        StylingGridFragment followShop = (StylingGridFragment) tab.getChildFragmentManager().findFragmentById(R.id.content);
        waitFor(() -> followShop.getView().findViewById(R.id.body_empty).getVisibility() == View.VISIBLE);

        ActivityController<SubActivity> sub = Robolectric.buildActivity(SubActivity.class, new Intent()
                .putExtra("extras_fragment_name", "ShopListFragment").putExtra("extras_mode", "extras_mode_followregion")).setup();
        ListView shops = ((PullToRefreshListView) shown(sub.get(), ShopListFragment.class).getView().findViewById(R.id.fragment_shop_list_list)).getRefreshableView();
        waitFor(() -> shops.getCount() > shops.getHeaderViewsCount() + shops.getFooterViewsCount());
        // The first data row is built by calling getView directly, without layout, and its follow
        // button is tapped.
        shops.getAdapter().getView(shops.getHeaderViewsCount(), null, shops).findViewById(R.id.list_row_shop_button_follow).performClick();
        waitFor(() -> ItemScreensTest.getOrEmpty("/2.1/SUITSELECTNApp/snap?followshop=true").contains("\"sn1\""));
        // The sub screen is torn down before the tab is reopened.
        sub.pause().stop().destroy();

        // Switching to tab 0 and back reopens FOLLOW SHOP. The grid is then read from the fragment
        // captured earlier, so the reload has to happen in that instance.
        tabs.getChildAt(0).findViewById(R.id.menu_bg_image_id).performClick();
        tabs.getChildAt(2).findViewById(R.id.menu_bg_image_id).performClick();
        ShadowLooper.idleMainLooper();
        GridView snaps = followShop.getView().findViewById(R.id.fragment_styling_grid);
        waitFor(() -> snaps.getAdapter().getCount() == 1);
    }

    @Test
    public void rssListShowsTheFeedAndOpensAnArticle() throws Exception {
        // Port 0 on loopback gives a free port, which goes into the feed URL below.
        HttpServer feed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        feed.createContext("/feed", exchange -> {
            // Two items: the second has no pubDate, and both descriptions are escaped HTML.
            byte[] body = ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Staff</title>"
                    + "<item><title>秋のコーデ</title><link>http://127.0.0.1/staff/1</link><description>&lt;p&gt;ネイビー&lt;/p&gt;</description>"
                    + "<pubDate>Mon, 07 Dec 2026 10:00:00 +0900</pubDate></item>"
                    + "<item><title>冬のコーデ</title><link>http://127.0.0.1/staff/2</link><description>&lt;p&gt;グレー&lt;/p&gt;</description></item>"
                    + "</channel></rss>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        feed.start();
        try {
            SubActivity sub = Robolectric.buildActivity(SubActivity.class, new Intent()
                    .putExtra("extras_fragment_name", "RSSListFragment")
                    .putExtra("extra_title", "STAFF")
                    .putExtra("article", true)
                    .putExtra("extra_rss_url", "http://127.0.0.1:" + feed.getAddress().getPort() + "/feed")).setup().get();
            RSSListFragment rss = shown(sub, RSSListFragment.class);
            assertTrue(texts(rss.getView()).contains("STAFF"));
            ListView list = ((PullToRefreshListView) rss.getView().findViewById(R.id.fragment_news_list_list)).getRefreshableView();
            // The adapter counts one row besides the two items. Child 0 already shows the first
            // item, so that extra row comes after the items.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            list.layout(0, 0, 1080, 4000);
            assertTrue(texts(list.getChildAt(0)).contains("秋のコーデ"));
            // Position 1 is the second item, whose detail is checked below.
            list.performItemClick(list.getChildAt(1), 1, 1);

            RSSDetailFragment detail = shown(sub, RSSDetailFragment.class);
            assertTrue(texts(detail.getView()).contains("冬のコーデ"));
            WebView web = detail.getView().findViewById(R.id.fragment_rss_detail_webview);
            // The escaped description reaches the webview as unescaped HTML.
            assertEquals("<p>グレー</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            feed.stop(0);
        }
    }
}
