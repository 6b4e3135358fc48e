package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldezo.androidstudiotemplate.base.StackEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class InAppBrowzerFragmentTest extends Screens2TestBase {

    /** The footer's member browser and a pushed online-store browser load their "url"; close pops all sub screens. */
    @Test
    public void browsersLoadTheirUrlAndClose() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        TopActivity top = controller.get();
        ((ViewGroup) top.findViewById(R.id.footer_menu)).getChildAt(4).performClick();
        InAppBrowzerFragment member = (InAppBrowzerFragment) shown(top);
        assertTrue(member instanceof InAppBrowzerFragmentForMember);
        assertEquals(AppConfig.getConfig().globalNavigationSettings.get(4).fragmentBundleUrl,
                shadowOf((WebView) find(member, R.id.activity_inappbrowzer_webview)).getLastLoadedUrl());

        Bundle args = new Bundle();
        args.putString("url", "https://store.example/top");
        args.putString("extra_mode", "mode_pop_all");
        // With "mode_pop_all", closing clears every sub screen. Pushing the store browser twice
        // proves that more than one entry is popped.
        top.addSubFragment(new StackEntry("InAppBrowzerFragmentForOnlineStore", args));
        top.addSubFragment(new StackEntry("InAppBrowzerFragmentForOnlineStore", args));
        InAppBrowzerFragment store = (InAppBrowzerFragment) shown(top);
        assertTrue(store instanceof InAppBrowzerFragmentForOnlineStore);
        assertEquals("https://store.example/top", shadowOf((WebView) find(store, R.id.activity_inappbrowzer_webview)).getLastLoadedUrl());

        // Close must leave the footer's member browser showing and an empty back stack.
        find(store, R.id.header_button_close).performClick();
        assertTrue(shown(top) instanceof InAppBrowzerFragmentForMember);
        assertEquals(0, top.getSupportFragmentManager().getBackStackEntryCount());
        controller.pause().stop().destroy();
    }
}
