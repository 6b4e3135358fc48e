/*
 * Drives the app's shell screens end to end under Robolectric, against a stub content server that
 * is started before and stopped after every test. The flows covered are the splash deciding
 * between the setup screen and the top screen, the first-run shop setup, deep links, footer tabs
 * and their new badges, the sub-screen stack, the sub activity, the action-log queue and push
 * messages. Small helpers open picker dialogs, turn their drums and read the intent an activity
 * started. `shownFragment` idles the main looper before every lookup, so tests can read the
 * content pane straight after a click. The stub's address sits in static `AppConfig` fields that
 * all tests share.
 */
package com.seldezo.androidstudiotemplate;

import static com.seldezo.androidstudiotemplate.V1AppTestBase.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.apparelweb.libv2.model.NewIconShowable;
import com.apparelweb.libv2.net.RequestPoolManager;
import com.apparelweb.libv2.setting.AppSettingManager;
import com.apparelweb.libv2.util.NewStatusManager;
import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.custom.AppTemplateConfig;
import com.seldezo.androidstudiotemplate.model.ContentData;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import stubs.contentapi.ContentApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * Both `AppConfig.API_DOMAIN` and `AppConfig.WRAPPER_DOMAIN` get the address that `start`
     * returns, so content and HTML-wrapper requests both reach the stub. These are static fields,
     * so the assignment has to happen before any activity is built.
     */
    @Before
    public void startServer() throws Exception {
        AppConfig.API_DOMAIN = AppConfig.WRAPPER_DOMAIN = ContentApiServer.start(0);
    }

    /**
     * Pairs with `startServer`, so every test runs against a server it started itself.
     */
    @After
    public void stopServer() {
        ContentApiServer.stop();
    }

    /**
     * Robolectric keeps a queue of started intents and this call takes one from it. A second call
     * returns the next intent or null, which is how a duplicate start can be detected.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The tappable row is the first child of the area container. The cast assumes the click has
     * already shown the picker by the time `getLatestDialog` runs.
     */
    private static AlertDialog openPicker(InitActivity init, int areaId) {
        ((ViewGroup) init.findViewById(areaId)).getChildAt(0).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The `NumberPicker` is the first child of the drum container inside the dialog.
     */
    private static NumberPicker drum(AlertDialog dialog) {
        return (NumberPicker) ((ViewGroup) dialog.findViewById(R.id.dialog_choices_drum_picker)).getChildAt(0);
    }

    private static void choose(AlertDialog dialog, int position) {
        NumberPicker drum = drum(dialog);
        drum.setValue(position);
        // Under Robolectric, `setValue` does not fire the change listener. The test calls the
        // registered listener by hand so the dialog records the choice, passing 0 as the old value
        // every time.
        shadowOf(drum).getOnValueChangeListener().onValueChange(drum, 0, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that pressing OK posted, such as updating the row text, before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstRunSetsUpAShopThenOpensTop() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main-looper clock ahead 2200 ms so the splash's delayed work runs and starts
        // the next activity.
        ShadowLooper.idleMainLooper(2200, TimeUnit.MILLISECONDS);
        Intent next = nextStarted(splash);
        // With `init_finish` not set yet, the splash starts the setup screen.
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
        // the news and blog HTML wrappers come from the wrapper host
        final AppSettingManager setting = new AppSettingManager(splash);
        // The wrappers are fetched in the background, so the test waits until both saved headers
        // hold their body tags. Only then does it check the footer.
        waitFor(() -> setting.getString("pref_wrapper_header_for_news").contains("<body class=\"news\">")
                && setting.getString("pref_wrapper_header_for_blog").contains("<body>"));
        assertEquals("</body></html>", setting.getString("pref_wrapper_footer_for_news"));

        // The setup screen is built with the very intent the splash started. The extra pause and
        // resume trigger the second load that the later comment refers to.
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class, next).setup();
        controller.pause().resume();
        final InitActivity init = controller.get();
        // Right after the resume, the newest dialog is the loading dialog. Its closing marks the
        // lists as loaded.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // resuming again reloads the lists without repeating the months
        AlertDialog months = openPicker(init, R.id.user_month_area);
        // Twelve entries means the second load did not add the months again.
        assertEquals(12, drum(months).getDisplayedValues().length);
        // Cancel closes the month picker without choosing anything.
        months.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // 関西 (the second region) leaves only the shops tagged below company.shop.area.kansai
        choose(openPicker(init, R.id.user_region_area), 1);
        View shopRow = ((ViewGroup) init.findViewById(R.id.user_shop_area)).getChildAt(0);
        // Choosing a region is what this checks as enabling the shop row.
        assertTrue(shopRow.isEnabled());
        AlertDialog shops = openPicker(init, R.id.user_shop_area);
        assertArrayEquals(new String[]{"梅田店", "神戸アウトレット"}, drum(shops).getDisplayedValues());
        choose(shops, 1);
        assertEquals("神戸アウトレット", ((TextView) shopRow.findViewById(R.id.detail_search_name)).getText().toString());

        // Pressing start opens the top screen, finishes setup and saves `init_finish`. A later
        // launch reads that flag.
        init.findViewById(R.id.btn_start).performClick();
        assertEquals(TopActivity.class.getName(), nextStarted(init).getComponent().getClassName());
        assertTrue(init.isFinishing());
        assertTrue(new AppSettingManager(init).getBoolean("init_finish"));
        // The follow for the chosen shop is sent in the background. The stub's followed-shop list
        // is polled until it contains "s4"; `get` returns "" on failure, so the polling keeps
        // going.
        waitFor(() -> get("/2.1/SUITSELECTNApp/shop?follow=true").contains("\"s4\""));
    }

    @Test
    public void aSecondLaunchGoesStraightToTop() {
        // Saving `init_finish` first makes the splash skip the setup screen.
        new AppSettingManager(RuntimeEnvironment.getApplication()).setBoolean("init_finish", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2200, TimeUnit.MILLISECONDS);
        assertEquals(TopActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void aSplashResumedTwiceStartsTheNextScreenOnce() {
        new AppSettingManager(RuntimeEnvironment.getApplication()).setBoolean("init_finish", true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is resumed twice before its delay runs out.
        splash.pause().resume();
        ShadowLooper.idleMainLooper(2200, TimeUnit.MILLISECONDS);
        assertEquals(TopActivity.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
        // No second intent is queued, so the repeated resume did not start the top screen again.
        assertEquals(null, nextStarted(splash.get()));
    }

    @Test
    public void aDeepLinkOpensTheTabItsHostNamesAndANewsIdItsDetail() {
        // a follow an earlier test left pending would put the read-only warning on the covered news list
        RequestPoolManager.getInstance(RuntimeEnvironment.getApplication(), null).clear();
        // A host that no tab names falls back to `InfoFragment`, the same screen a plain launch
        // shows.
        ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class, deepLink("show_unknown_top")).setup();
        assertEquals(InfoFragment.class, shownFragment(top.get()).getClass());
        // `newIntent` hands the link to the existing `TopActivity` instead of building a new one.
        top.newIntent(deepLink("show_shop_top"));
        assertEquals(ShopMenuFragment.class, shownFragment(top.get()).getClass());
        top.newIntent(deepLink("show_news_top?id=n2"));
        // The `id` query value reaches the detail screen as its `extra_id` argument.
        assertEquals("n2", shownFragment(top.get()).getArguments().getString("extra_id"));
    }

    /** The intent that SplashActivity starts for the app's own link. */
    private static Intent deepLink(String link) {
        // The link goes through a real splash launch, so `TopActivity` receives exactly the intent
        // the splash would start.
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("ac-SUITSELECTNApp://" + link));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        ShadowLooper.idleMainLooper(2200, TimeUnit.MILLISECONDS);
        return nextStarted(splash);
    }

    @Test
    public void theFooterShowsTheNewBadgeOfItsEntry() {
        ContentData news = new ContentData();
        news.setId("n1");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // `public_at` is now, formatted as ISO time in UTC, which places the news inside the
        // new-icon lifetime given to the manager.
        news.setPublic_at(iso.format(new Date()));
        NewStatusManager manager = new NewStatusManager(RuntimeEnvironment.getApplication(),
                AppConfig.PREF_NEW_FOR_NEWS_NAME, AppConfig.NEW_ICON_LIFE_LIMIT_FOR_NEWS_IN_MSEC);
        // Registering the news marks "n1" as new for the `PREF_NEW_FOR_NEWS_NAME` store that the
        // footer reads.
        manager.registAll(Collections.<NewIconShowable>singletonList(news));

        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        ViewGroup footer = top.findViewById(R.id.footer_menu);
        // The footer builds one child per entry, up to `showGlovalMenuCount`.
        assertEquals(AppConfig.getConfig().showGlovalMenuCount, footer.getChildCount());
        // NEWS is the second V2 entry; TOP has no badge
        assertEquals(View.VISIBLE, footer.getChildAt(1).findViewById(R.id.footer_menu_new).getVisibility());
        assertEquals(View.GONE, footer.getChildAt(0).findViewById(R.id.footer_menu_new).getVisibility());

        // Consuming "n1" does not refresh the footer on its own. `checkNewStatus` is called so the
        // badge is re-evaluated.
        manager.consume("n1");
        top.checkNewStatus();
        assertEquals(View.GONE, footer.getChildAt(1).findViewById(R.id.footer_menu_new).getVisibility());
    }

    @Test
    public void theFooterSwitchesTheMainScreen() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        assertEquals(InfoFragment.class, shownFragment(top).getClass());
        ViewGroup footer = top.findViewById(R.id.footer_menu);
        // The fourth footer entry, at index 3, is the shop tab.
        footer.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ShopMenuFragment.class, shownFragment(top).getClass());
        TextView active = footer.getChildAt(3).findViewById(R.id.footer_menu_text);
        // The tapped entry's text takes the theme's active font color.
        assertEquals(android.graphics.Color.parseColor(AppTemplateConfig.getTheme().getActiveFontColor()), active.getCurrentTextColor());
    }

    @Test
    public void aRecreatedTopKeepsItsTabAndDoesNotRepeatThePush() {
        // A push message in the launch intent shows its dialog once, when the screen is built.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), TopActivity.class)
                .putExtra(AppConfig.EXTRAS_PUSH_MESSAGE, "本日限定セール");
        ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class, push).setup();
        ((ViewGroup) top.get().findViewById(R.id.footer_menu)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        // The count is taken after the push dialog has appeared, so any dialog shown after the
        // recreate would raise it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A sub-screen is pushed over the shop tab so that the recreate has a stack to restore.
        top.get().addSubFragment(new StackEntry("BrandListFragment", new android.os.Bundle()));
        ShadowLooper.idleMainLooper();
        top.recreate();
        // the restored sub-screen closes, over the tab that was shown
        top.get().popSubFragment();
        assertEquals(ShopMenuFragment.class, shownFragment(top.get()).getClass());
        // An unchanged count shows the recreated activity did not show the push dialog again.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Idling first commits pending fragment transactions, so `R.id.content` holds the screen that
     * the last action asked for.
     */
    private static androidx.fragment.app.Fragment shownFragment(TopActivity top) {
        ShadowLooper.idleMainLooper();
        return top.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void aSubScreenIsPushedWithItsPositionAndPoppedByBack() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        android.os.Bundle params = new android.os.Bundle();
        params.putBoolean("extras_follow", true);
        // The bundle given to `StackEntry` becomes the fragment's arguments, as the
        // `extras_follow` check confirms.
        top.addSubFragment(new StackEntry("ShopMenuFragment", params));
        ShopMenuFragment sub = (ShopMenuFragment) shownFragment(top);
        // The first sub-screen gets stack position 0, and stack entry 0 holds that same fragment
        // instance.
        assertEquals(0, sub.stackEntryPosition);
        assertTrue(sub.getArguments().getBoolean("extras_follow"));
        assertEquals(sub, top.getStackEntry(0).fragment);

        // Back pops the sub-screen and shows the tab again instead of finishing the activity.
        top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(InfoFragment.class, shownFragment(top).getClass());
        assertTrue(!top.isFinishing());
    }

    @Test
    public void aSubActivityHostsTheNamedScreenAndClosesWithIt() {
        // `extras_fragment_name` picks the screen the sub activity hosts. The other extras are
        // passed on as the fragment's arguments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra("extras_fragment_name", "ShopMenuFragment").putExtra("extras_follow", true);
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.Fragment shown = sub.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(shown instanceof ShopMenuFragment);
        assertTrue(shown.getArguments().getBoolean("extras_follow"));

        // Popping its only entry makes the sub activity finish.
        sub.getSupportFragmentManager().popBackStack();
        ShadowLooper.idleMainLooper();
        assertTrue(sub.isFinishing());
    }

    @Test
    public void queuedUserActionsReachTheServerAndLeaveTheQueue() throws Exception {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // The follow action is written to the local `action_logs` queue and sent later.
        EverforthSendLog.getInstance(top).sendAction(top, SendLogModelBuilder.getActionLogModel(
                SLConst.UAConst.Kind.FOLLOW, SLConst.UAConst.MediaContext.SHOP_DETAIL, SLConst.UAConst.Resouce.SHOP, "s2"));
        // Moving the clock by the `NORMAL` send delay starts the send.
        ShadowLooper.idleMainLooper(TopActivity.SendLogDelayType.NORMAL.delayMillis, TimeUnit.MILLISECONDS);
        // The wait ends only after the server has received the action and the local queue is
        // empty.
        waitFor(() -> !ContentApiServer.userActions().isEmpty() && queuedLogs(top) == 0);

        Map<String, String> row = ContentApiServer.userActions().get(0);
        assertEquals(SLConst.UAConst.Kind.FOLLOW, row.get("kind"));
        assertEquals("s2", row.get("resourceid"));
        // The action's `ua_seqno` ends in "-1".
        assertTrue(row.get("ua_seqno").endsWith("-1"));
    }

    /**
     * Opens the app database by its file name and counts the rows still queued. try-with-resources
     * closes the cursor, and `finally` closes the database even when the query fails.
     */
    private static int queuedLogs(Activity activity) {
        SQLiteDatabase db = activity.openOrCreateDatabase("SUITSELECTNApp.db", 0, null);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM action_logs", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void thePushDialogOpensTopWithTheMessage() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationDialogActivity.class)
                .putExtra(AppConfig.EXTRAS_PUSH_MESSAGE, "本日限定セール");
        // The message from the intent is shown in the dialog activity's `R.id.message` view.
        NotificationDialogActivity dialog = Robolectric.buildActivity(NotificationDialogActivity.class, push).setup().get();
        assertEquals("本日限定セール", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // The open button starts the top screen and finishes the dialog activity.
        dialog.findViewById(R.id.open_button).performClick();
        Intent open = nextStarted(dialog);
        assertEquals(TopActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(dialog.isFinishing());

        // Building the top screen with the forwarded intent shows the same message in an
        // `AlertDialog`.
        Robolectric.buildActivity(TopActivity.class, open).setup();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("本日限定セール", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Reads a stub response as UTF-8 text. Any failure returns "", so callers that poll keep
     * waiting instead of throwing.
     */
    static String get(String path) {
        try (InputStream in = new URL(AppConfig.API_DOMAIN + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
