/*
 * Exercises the settings side menu of TopActivity. The first test clicks each row through open,
 * which returns the activity intent that the click started, and checks the fragment name or extras
 * each row sends, the stored push toggle and the point-card row labels. The second test brings up
 * a DpointServer and runs the SDK's InitializeService by hand before the activity starts, so the
 * menu reads a real card status. The third test logs in, confirms the logout dialog, and waits for
 * both the login and the init_finish flag to clear.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.seldezo.androidstudiotemplate.util.UserLoginManager;
import com.apparelweb.libv2.setting.AppSettingManager;

import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.server.DpointServer;
import com.ixvano.android.dpointsdk.service.InitializeService;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.net.BindException;


public class SettingFragmentTest extends Screens2TestBase {

    private static Intent open(TopActivity top, Fragment menu, int row) {
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so each call sees only what this click started, or null if it started nothing.
        find(menu, row).performClick();
        return shadowOf(top).getNextStartedActivity();
    }

    /** Side menu rows open their screens in SubActivity; the push toggle is stored; point-card rows show their labels. */
    @Test
    public void sideMenuRowsOpenTheirScreens() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        TopActivity top = controller.get();
        Fragment menu = top.getSupportFragmentManager().findFragmentById(R.id.side_menu);
        // The side menu's fragment must be exactly SettingFragment, not a subclass.
        assertEquals(SettingFragment.class, menu.getClass());

        assertEquals("VipCardFragment", open(top, menu, R.id.fragment_setting_vip_card).getStringExtra("extras_fragment_name"));
        assertEquals("NewsTabFragment", open(top, menu, R.id.fragment_setting_group_news).getStringExtra("extras_fragment_name"));
        assertEquals("ShopMenuFragment", open(top, menu, R.id.fragment_setting_group_shop_list).getStringExtra("extras_fragment_name"));
        assertEquals("InAppBrowzerFragmentForBrandSite", open(top, menu, R.id.fragment_setting_group_suits_library).getStringExtra("extras_fragment_name"));
        // The area row also sets extras_with_tags_region_settingfollow to true, and the follow row
        // below marks its mode with extras_mode.
        Intent area = open(top, menu, R.id.fragment_setting_group_shop_area);
        assertEquals("ShopAreaListNewFragment", area.getStringExtra("extras_fragment_name"));
        assertEquals(true, area.getBooleanExtra("extras_with_tags_region_settingfollow", false));
        Intent follow = open(top, menu, R.id.fragment_setting_group_shop_follow);
        assertEquals("extras_mode_follow", follow.getStringExtra("extras_mode"));

        ToggleButton push = (ToggleButton) find(menu, R.id.fragment_setting_toggle_push);
        // One click flips the toggle; the stored is_enable_push_message must match its new state,
        // whatever state it started in.
        push.performClick();
        assertEquals(push.isChecked(), new AppSettingManager(top).getBoolean("is_enable_push_message"));

        // This test never calls logIn, so the logout row is expected to be hidden.
        assertEquals(View.GONE, find(menu, R.id.fragment_setting_group_logout).getVisibility());
        // The label follows RPCManager's login state at the time of the test, so either string can
        // pass.
        assertEquals(top.getString(RPCManager.INSTANCE.isLoggedIn() ? R.string.setting_rakuten_logout : R.string.setting_rakuten_login), ((TextView) find(menu, R.id.rakuten_row_label)).getText().toString());
        // Before the d POINT SDK answers, its row reads as for a member with no card.
        assertEquals(top.getString(R.string.setting_dpoint_login), ((TextView) find(menu, R.id.dpoint_row_label)).getText().toString());
        // The dpoint row opens DPOINT_URL through an ACTION_VIEW intent instead of a SubActivity
        // screen.
        Intent dpoint = open(top, menu, R.id.fragment_setting_group_dpoint);
        assertEquals(Intent.ACTION_VIEW, dpoint.getAction());
        assertEquals(SettingFragment.DPOINT_URL, dpoint.getDataString());
        controller.pause().stop().destroy();
    }

    /** The d POINT row's label follows the card status of the SDK that the app builds (no card yet: the login label). */
    @Test
    public void dpointLabelFollowsTheCardStatus() throws Exception {
        // The settings name port 18080, which another test run on this machine may hold a while.
        DpointServer server = null;
        // Up to 120 tries one second apart, about two minutes in all; the BindException from the
        // 120th try is rethrown.
        for (int tries = 1; server == null; tries++) {
            try {
                server = new DpointServer(18080, new File("stubs/server/dpoint-data.json"));
            } catch (BindException e) {
                if (tries == 120) throw e;
                Thread.sleep(1000);
            }
        }
        try {
            MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
            // Robolectric's ConnectivityManager is given Wi-Fi capabilities on its active network,
            // so the app sees a Wi-Fi connection when the SDK starts.
            ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
            // This first call is made for its side effect: it starts the service that the next
            // line reads.
            app.getSdkContextInterface();
            Intent started = shadowOf(app).getNextStartedService();
            // Robolectric records started services without running them, so InitializeService is
            // built from the recorded intent and its start command is run here.
            Robolectric.buildService(InitializeService.class, started).create().startCommand(0, 1);
            // getSdkContextInterface answers null until initialization has finished.
            waitFor(() -> app.getSdkContextInterface() != null);

            // The activity is built only now, so the menu is created with the SDK already set up.
            ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
            Fragment menu = controller.get().getSupportFragmentManager().findFragmentById(R.id.side_menu);
            assertEquals(SdkContextInterface.CardStatus.NON_CARD, app.getSdkContextInterface().getCardStatus());
            assertEquals(app.getString(R.string.setting_dpoint_login), ((TextView) find(menu, R.id.dpoint_row_label)).getText().toString());
            controller.pause().stop().destroy();
        } finally {
            // The port is freed even when an assertion fails.
            server.stop();
        }
    }

    /** Logged in, the menu shows the logout row; a confirmed logout resets the app's first-run flag. */
    @Test
    public void logoutRowLogsOutAndResetsTheApp() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        final TopActivity top = controller.get();
        logIn(top);
        // init_finish is set to true first so that its reset to false after logout can be seen.
        new AppSettingManager(top).setBoolean("init_finish", true);
        // Pausing and resuming shows the screen again after the login and the flag change, and the
        // menu is then expected to show the logout row.
        controller.pause().resume();
        Fragment menu = top.getSupportFragmentManager().findFragmentById(R.id.side_menu);
        assertEquals(View.VISIBLE, find(menu, R.id.fragment_setting_group_logout).getVisibility());

        find(menu, R.id.fragment_setting_group_logout).performClick();
        // Logout asks for confirmation first; the positive button of the CustomDialog confirms it.
        dialog(top.getSupportFragmentManager()).getDialog().findViewById(R.id.dialog_button_positive).performClick();
        // Logout and the reset finish asynchronously, so the test waits for each of them.
        waitFor(() -> !UserLoginManager.getInstance(top).isLogin());
        waitFor(() -> !new AppSettingManager(top).getBoolean("init_finish"));
        controller.pause().stop().destroy();
    }
}
