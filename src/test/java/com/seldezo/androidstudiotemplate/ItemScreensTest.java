/*
 * Drives the item tab under the V1 plan through Robolectric, with the app's content requests
 * answered by the local ContentApiServer that V1AppTestBase starts before each test. The helpers
 * turn screen steps into calls: itemGrid picks a tab and waits for its list to fill, and tapCell
 * lays the list out and clicks one cell. currentPage finds the pager page that names a product,
 * and getOrEmpty reads the server directly to see what the app sent it. Each test opens the tab
 * with openFooterMenu, then moves from grid to detail and beyond, using waitFor or shown after
 * every step whose result arrives on the main looper.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.contentapi.ContentApiServer;

/** Item tab (V1): the grid, the detail pager with its like, and the overlay's related snaps. */
@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest extends V1AppTestBase {

    /** The grid of the item tab shown, once its rows have arrived. */
    static ListView itemGrid(TopActivity top, int tab, int rows) throws Exception {
        ItemTabFragment items = shown(top, ItemTabFragment.class);
        // Tab 0 is used as the tab fragment first shows it, with no tap; any higher index taps
        // that child of the tab menu.
        if (tab > 0) {
            ((ViewGroup) items.getView().findViewById(R.id.fragment_tab_menu)).getChildAt(tab)
                    .findViewById(R.id.menu_bg_image_id).performClick();
        }
        // Runs the work the tap posted, so the child fragment for the chosen tab is in place
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        ItemGridFragment grid = (ItemGridFragment) items.getChildFragmentManager().findFragmentById(R.id.content);
        ListView list = ((PullToRefreshListView) grid.getView().findViewById(R.id.fragment_item_list_grid)).getRefreshableView();
        // the list has a header and a footer row besides the item rows
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
        return list;
    }

    /** Taps the cell of the grid as a finger would: the row is laid out, and its image is clicked. */
    static void tapCell(ListView list, int row, int column) {
        // A ListView has no child rows until it is laid out; a tall 1080 × 4000 layout pass turns
        // the first rows into real views that can be found and clicked.
        list.layout(0, 0, 1080, 4000);
        // Child 0 is the header row, so item row n is child n + 1; for example, tapCell(list, 0,
        // 1) clicks the second image of child 1.
        View rowView = list.getChildAt(row + 1);
        rowView.findViewById(column == 0 ? R.id.grid_cell_simple_photo_image1 : R.id.grid_cell_simple_photo_image2).performClick();
    }

    /** The page of the detail pager that shows the product. */
    static View currentPage(ItemPagingDetailFragment detail, String productName) throws Exception {
        ViewPager pager = ((PullToRefreshViewPager) detail.getView().findViewById(R.id.fragment_item_detail_viewpager)).getRefreshableView();
        // The one-slot array lets the lambda below hand the found page back out.
        View[] page = new View[1];
        waitFor(() -> {
            // The pager keeps neighbouring pages as children too, so every child is checked; if
            // more than one child shows the product name, the last one wins.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (texts(pager.getChildAt(i)).contains(productName)) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The stand-in's answer, or "" while it can't be had. */
    static String getOrEmpty(String path) {
        // Any failure to connect or read, for example while the server is stopped, becomes "" so
        // that a waitFor polling this method simply tries again.
        try (InputStream in = new URL(AppConfig.API_DOMAIN + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void gridOpensDetailWhoseLikeIsSavedOrRolledBackAndWhoseStoreLinkIsTracked() throws Exception {
        TopActivity top = openFooterMenu("ItemTabFragment");
        // Tab 0 must reach three item rows; the second image of the first row opens the detail
        // pager on "Stretch 3P Suit".
        ListView all = itemGrid(top, 0, 3);
        tapCell(all, 0, 1);

        ItemPagingDetailFragment detail = shown(top, ItemPagingDetailFragment.class);
        View page = currentPage(detail, "Stretch 3P Suit");
        assertTrue(texts(page).contains("49,000円（税込） "));

        ToggleButton like = page.findViewById(R.id.detail_detail_button_like);
        like.performClick();
        // The like counts as saved once the server's liked list, fetched directly, contains "p2".
        waitFor(() -> getOrEmpty("/2.1/SUITSELECTNApp/productclass?like=true").contains("\"p2\""));
        assertTrue(like.isChecked());

        // with the server gone, taking the like back fails and the button shows the like again
        ContentApiServer.stop();
        like.performClick();
        // The unchecked state is asserted straight after the click, before any answer has been
        // handled; the rollback can only be seen after the looper has run.
        assertFalse(like.isChecked());
        waitFor(like::isChecked);

        // The store link still opens with the server stopped, and the URL it hands over carries
        // the utm_source, utm_medium and utm_campaign values checked below.
        page.findViewById(R.id.pager_detail_button_onlinestore).performClick();
        InAppBrowzerFragment store = shown(top, InAppBrowzerFragment.class);
        assertEquals("https://www.example.com/items/p2?utm_source=app_a&utm_medium=item&utm_campaign=content_link",
                store.getArguments().getString("url"));
    }

    @Test
    public void likeTabListsTheLikedItems() throws Exception {
        TopActivity top = openFooterMenu("ItemTabFragment");
        // Row 1, column 0 (child 2, first image) opens "Easy-care Shirt".
        tapCell(itemGrid(top, 0, 3), 1, 0);
        View page = currentPage(shown(top, ItemPagingDetailFragment.class), "Easy-care Shirt");
        page.findViewById(R.id.detail_detail_button_like).performClick();
        // The need_to_refresh_item_like setting turning true is taken as the sign that the like
        // has been handled.
        waitFor(() -> new com.apparelweb.libv2.setting.AppSettingManager(top).getBoolean("need_to_refresh_item_like"));

        top.popSubFragment();
        ShadowLooper.idleMainLooper();
        // Back on the grid, tab 3 must show exactly one item row (adapter count 3); the wait
        // inside itemGrid is this test's assertion.
        itemGrid(top, 3, 1);
    }

    @Test
    public void followShopTabWithoutFollowedShopsOffersTheShopMenu() throws Exception {
        TopActivity top = openFooterMenu("ItemTabFragment");
        // Tab 2 is tapped here directly rather than through itemGrid, which would wait for item
        // rows this tab does not show.
        ItemTabFragment items = shown(top, ItemTabFragment.class);
        ((ViewGroup) items.getView().findViewById(R.id.fragment_tab_menu)).getChildAt(2)
                .findViewById(R.id.menu_bg_image_id).performClick();
        ShadowLooper.idleMainLooper();
        View grid = items.getChildFragmentManager().findFragmentById(R.id.content).getView();
        // Visibility is polled because the tab's content loads through the server.
        waitFor(() -> grid.findViewById(R.id.group_shop_empty).getVisibility() == View.VISIBLE);

        grid.findViewById(R.id.fragment_top_button_addfollowedshop).performClick();
        // shown waits until ShopMenuFragment is the content fragment, and that wait is the check.
        shown(top, ShopMenuFragment.class);
    }

    @Test
    public void overlayShowsTheRelatedSnapsAndATapOpensTheStylingDetail() throws Exception {
        TopActivity top = openFooterMenu("ItemTabFragment");
        tapCell(itemGrid(top, 0, 3), 0, 0);
        View page = currentPage(shown(top, ItemPagingDetailFragment.class), "Wool 2P Suit");

        page.findViewById(R.id.pager_detail_button_slide).performClick();
        WebView overlay = page.findViewById(R.id.detail_item_webview_content);
        // Robolectric's WebView does not render, so the test reads the HTML last passed to
        // loadDataWithBaseURL and waits until it holds the first snap link.
        waitFor(() -> shadowOf(overlay).getLastLoadDataWithBaseURL() != null
                && shadowOf(overlay).getLastLoadDataWithBaseURL().data.contains("app://tap_snap_btn/1"));
        assertTrue(shadowOf(overlay).getLastLoadDataWithBaseURL().data.contains("item_styling.png"));

        // The tap on the snap is made by handing its link straight to the web view client, which
        // opens the styling detail.
        shadowOf(overlay).getWebViewClient().shouldOverrideUrlLoading(overlay, "app://tap_snap_btn/1");
        StylingDetailFragment styling = shown(top, StylingDetailFragment.class);
        assertTrue(texts(styling.getView()).contains("白シャツで合わせる"));
    }
}
