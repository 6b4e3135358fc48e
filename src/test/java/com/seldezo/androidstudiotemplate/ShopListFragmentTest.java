/*
 * Drives the shop and brand lists through `Screens2TestBase`, hosting screens in `SubActivity`
 * through `sub` or in `TopActivity` tabs. Follows are made by clicking the row views that the
 * adapter builds. Their effect is then read back from a second screen or a relaunch, such as the
 * followed-shop list, the shop detail or the reloaded brand list. Other tests cover the GPS shop
 * list with a Robolectric-set location, returning to a list after a pull-to-refresh, and the back
 * stack after a recreate. Rows are counted without list headers and footers, and loads are waited
 * for.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seldezo.androidstudiotemplate.model.ShopListModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ShopListFragmentTest extends Screens2TestBase {

    private static int rows(ListView list) {
        // Headers and footers are subtracted so only data rows count. With no adapter yet it
        // returns 0, which lets the callers' waits poll safely before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ListView shopList(ShopListFragment f) {
        // The pull-to-refresh view wraps the `ListView` that holds the rows.
        return ((PullToRefreshListView) find(f, R.id.fragment_shop_list_list)).getRefreshableView();
    }

    /** Side menu "area" → areas → an area's shops with follow toggles; a follow shows in the followed shops and in the detail. */
    @Test
    public void areaShopsFollowAndDetail() throws Exception {
        // `extras_with_tags_region_settingfollow` is passed as an extra of the hosted area list
        // screen.
        ActivityController<SubActivity> controller = sub("ShopAreaListNewFragment", new Intent().putExtra("extras_with_tags_region_settingfollow", true));
        SubActivity activity = controller.get();
        ShopAreaListNewFragment areas = (ShopAreaListNewFragment) shown(activity);
        final ListView areaList = (ListView) find(areas, R.id.fragment_simple_list_list);
        waitFor(() -> areaList.getAdapter().getCount() == 3);
        int kanto = -1;
        // The Kanto row is found by its label rather than by a fixed index, so row order does not
        // matter.
        for (int i = 0; i < 3; i++) if ("関東".equals(areaList.getAdapter().getItem(i))) kanto = i;
        areaList.performItemClick(null, kanto, 0);

        ShopListFragment shops = (ShopListFragment) shown(activity);
        final ListView list = shopList(shops);
        waitFor(() -> rows(list) == 2);
        int shinjuku = -1;
        // Adapter positions include header views. The Shinjuku shop's id is matched, and its
        // header-shifted position is kept for `getView`.
        for (int i = 0; i < 2; i++) if ("s1".equals(((ShopListModel.ShopData) list.getItemAtPosition(i + list.getHeaderViewsCount())).getId())) shinjuku = i + list.getHeaderViewsCount();
        // The row is built through the adapter directly, so its follow toggle can be clicked
        // without laying out the list.
        View row = list.getAdapter().getView(shinjuku, null, list);
        ToggleButton follow = (ToggleButton) row.findViewById(R.id.list_row_shop_button_follow);
        assertEquals(false, follow.isChecked());
        follow.performClick();

        // `extras_mode_follow` makes the shop list show only followed shops. The single row
        // expected is the shop just followed.
        ActivityController<SubActivity> followed = sub("ShopListFragment", new Intent().putExtra("extras_mode", "extras_mode_follow").putExtra("extras_follow", true));
        final ListView followedList = shopList((ShopListFragment) shown(followed.get()));
        waitFor(() -> rows(followedList) == 1);
        // The first data row sits after the headers. Tapping it opens that shop's detail in the
        // same activity.
        followedList.performItemClick(null, followedList.getHeaderViewsCount(), 0);
        ShopDetailFragment detail = (ShopDetailFragment) shown(followed.get());
        final TextView name = (TextView) find(detail, R.id.fragment_shop_detail_text_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("新宿店", name.getText().toString());
        // The detail's follow toggle shows the follow made from the area list.
        assertTrue(((ToggleButton) find(detail, R.id.fragment_shop_detail_button_follow)).isChecked());
        controller.pause().stop().destroy();
        followed.pause().stop().destroy();
    }

    /** The shop menu's GPS button lists the shops within 100 km of the device's location, nearest first. */
    @Test
    public void nearbyShopsComeByDistance() throws Exception {
        // Location permission, an enabled GPS provider and a recent last-known fix at latitude
        // 34.70, longitude 135.50 are all set before the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location osaka = new Location(LocationManager.GPS_PROVIDER);
        osaka.setLatitude(34.70);
        osaka.setLongitude(135.50);
        osaka.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, osaka);

        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        TopActivity top = controller.get();
        ((ViewGroup) top.findViewById(R.id.footer_menu)).getChildAt(3).performClick();
        ShopMenuFragment menu = (ShopMenuFragment) shown(top);
        find(menu, R.id.shop_menu_gps_button).performClick();
        ShopListFragment shops = (ShopListFragment) shown(top);
        final ListView list = shopList(shops);
        waitFor(() -> rows(list) == 2);
        // The first data row is expected to be the nearest shop, which is 梅田店 for this location.
        ShopListModel.ShopData nearest = (ShopListModel.ShopData) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("梅田店", nearest.getName());
        controller.pause().stop().destroy();
    }

    /** The followed-brand list keeps a brand's follow; the brand list opens the brand's shops. */
    @Test
    public void brandFollowAndBrandShops() throws Exception {
        ActivityController<SubActivity> first = sub("BrandListFragment", null);
        final ListView brands = (ListView) find(shown(first.get()), R.id.fragment_simple_list_list);
        waitFor(() -> brands.getAdapter().getCount() == 3);
        // Row 0's toggle starts unchecked, and clicking it follows that brand.
        ToggleButton follow = (ToggleButton) brands.getAdapter().getView(0, null, brands).findViewById(R.id.list_row_simple_toggle);
        assertEquals(false, follow.isChecked());
        follow.performClick();
        // The first activity is destroyed before the relaunch, so the checked toggle must come
        // from saved or fetched state, not from the old view.
        first.pause().stop().destroy();

        ActivityController<SubActivity> again = sub("BrandListFragment", null);
        final ListView reloaded = (ListView) find(shown(again.get()), R.id.fragment_simple_list_list);
        waitFor(() -> reloaded.getAdapter().getCount() == 3);
        assertTrue(((ToggleButton) reloaded.getAdapter().getView(0, null, reloaded).findViewById(R.id.list_row_simple_toggle)).isChecked());

        // Tapping a brand opens a shop list for that brand with three rows.
        reloaded.performItemClick(null, 0, 0);
        final ListView shops = shopList((ShopListFragment) shown(again.get()));
        waitFor(() -> rows(shops) == 3);
        again.pause().stop().destroy();
    }

    /** A shop list left for a shop's detail while a pull-to-refresh loads shows its rows on return. */
    @Test
    public void aListLeftDuringARefreshShowsItsRowsOnReturn() throws Exception {
        ActivityController<SubActivity> controller = sub("BrandListFragment", null);
        SubActivity activity = controller.get();
        final ListView brands = (ListView) find(shown(activity), R.id.fragment_simple_list_list);
        waitFor(() -> brands.getAdapter().getCount() == 3);
        brands.performItemClick(null, 0, 0);
        PullToRefreshListView pull = (PullToRefreshListView) find(shown(activity), R.id.fragment_shop_list_list);
        final ListView list = pull.getRefreshableView();
        waitFor(() -> rows(list) >= 1);
        // All three events share the same timestamp. Dragging from y 10 to y 600 pulls the list to
        // start a refresh, and the row is then tapped while that refresh is loading.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // This commits the detail screen at once, so `shown` finds it instead of the list.
        activity.getSupportFragmentManager().executePendingTransactions();
        final TextView name = (TextView) find(shown(activity), R.id.fragment_shop_detail_text_name);
        waitFor(() -> name.getText().length() > 0);
        // Going back to the list while its refresh may have finished behind the detail, the test
        // waits for `group_body` to become visible.
        activity.getSupportFragmentManager().popBackStack();
        final View body = find(shown(activity), R.id.group_body);
        waitFor(() -> body.getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
    }

    /** A recreated SubActivity keeps the one screen it restored. */
    @Test
    public void aRecreatedSubActivityHoldsItsScreenOnce() throws Exception {
        ActivityController<SubActivity> controller = sub("BrandListFragment", null);
        controller.recreate();
        // One back-stack entry after the recreate means the restored screen was not added a second
        // time.
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
        controller.pause().stop().destroy();
    }
}
