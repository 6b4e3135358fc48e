/*
 * Robolectric tests drive TopActivity through its in-app browser screens: opening the member
 * browser from the fifth footer button, stacking online-store browsers with addSubFragment and
 * closing them, cancelling page alert and confirm dialogs, and stopping then restarting the
 * activity. Each test builds and sets up its own activity controller and ends by pausing, stopping
 * and destroying it, so no activity carries over between tests.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.seldezo.androidstudiotemplate.base.StackEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class InAppBrowzerFragmentTest extends Screens2TestBase {

    /** The footer's member browser and a pushed online-store browser load their "url"; close pops all sub screens. */
    @Test
    public void browsersLoadTheirUrlAndClose() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        TopActivity top = controller.get();
        ((ViewGroup) top.findViewById(R.id.footer_menu)).getChildAt(4).performClick();
        InAppBrowzerFragment member = (InAppBrowzerFragment) shown(top);
        assertTrue(member instanceof InAppBrowzerFragmentForMember);
        // The fifth footer button and navigation entry 4 are expected to match, so the WebView's
        // last loaded URL must equal that entry's fragmentBundleUrl.
        assertEquals(AppConfig.getConfig().globalNavigationSettings.get(4).fragmentBundleUrl,
                shadowOf((WebView) find(member, R.id.activity_inappbrowzer_webview)).getLastLoadedUrl());

        Bundle args = new Bundle();
        args.putString("url", "https://store.example/top");
        args.putString("extra_mode", "mode_pop_all");
        // The same entry is pushed twice so that closing with "mode_pop_all" has two sub screens
        // to remove, not one.
        top.addSubFragment(new StackEntry("InAppBrowzerFragmentForOnlineStore", args));
        top.addSubFragment(new StackEntry("InAppBrowzerFragmentForOnlineStore", args));
        InAppBrowzerFragment store = (InAppBrowzerFragment) shown(top);
        assertTrue(store instanceof InAppBrowzerFragmentForOnlineStore);
        assertEquals("https://store.example/top", shadowOf((WebView) find(store, R.id.activity_inappbrowzer_webview)).getLastLoadedUrl());

        find(store, R.id.header_button_close).performClick();
        assertTrue(shown(top) instanceof InAppBrowzerFragmentForMember);
        // A zero back-stack count shows that both pushed store browsers were popped and the member
        // browser shown again.
        assertEquals(0, top.getSupportFragmentManager().getBackStackEntryCount());
        controller.pause().stop().destroy();
    }

    /** A page's alert and confirm closed with the back key still answer the page. */
    @Test
    public void aPageDialogClosedWithTheBackKeyAnswersThePage() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        TopActivity top = controller.get();
        ((ViewGroup) top.findViewById(R.id.footer_menu)).getChildAt(4).performClick();
        WebView web = (WebView) find(shown(top), R.id.activity_inappbrowzer_webview);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The JsResult has no receiver; only the shadow's cancelled flag is checked later.
        JsResult alert = new JsResult(null);
        chrome.onJsAlert(web, "https://member.example/", "alert", alert);
        // Cancelling the latest dialog stands for dismissing it with the back key rather than a
        // button.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        JsResult confirm = new JsResult(null);
        chrome.onJsConfirm(web, "https://member.example/", "confirm", confirm);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Idling the main looper runs any posted work before the cancelled flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(alert).wasCancelled());
        assertTrue(shadowOf(confirm).wasCancelled());
        controller.pause().stop().destroy();
    }

    /** Coming back from another app keeps the page the member had reached. */
    @Test
    public void aBrowserStartedAgainKeepsItsPage() throws Exception {
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        TopActivity top = controller.get();
        ((ViewGroup) top.findViewById(R.id.footer_menu)).getChildAt(4).performClick();
        WebView web = (WebView) find(shown(top), R.id.activity_inappbrowzer_webview);
        web.loadUrl("https://member.example/next");
        // Pause, stop, restart and resume act like leaving for another app and returning.
        controller.pause().stop().restart().resume();
        // The last loaded URL must still be the page loaded by hand, so the restart has not
        // reloaded the starting URL.
        assertEquals("https://member.example/next", shadowOf(web).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }
}
