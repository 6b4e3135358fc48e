/*
 * Drives the SDK's screens under Robolectric. Each test calls a public SDK method, takes the
 * activity the SDK asked the application to start, and builds it with startNext. It then clicks
 * views, or calls the WebView client callbacks directly through the shadows, because no page
 * really loads. Time passes only through idle, which steps the paused main looper 10 ms at a time
 * so posted work and frame callbacks run in order. Dialogs are found by their fragment class and
 * their views through the dialog window. Card state is set up beforehand by storing a card number
 * and a status string in DataRepository.
 */
package com.ixvano.android.dpointsdk;

import android.app.PendingIntent;
import android.webkit.JsResult;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpointsdk.SdkContextInterface.CardStatus;
import com.ixvano.android.dpointsdk.activity.CardDesignSelectActivity;
import com.ixvano.android.dpointsdk.activity.CardSettingActivity;
import com.ixvano.android.dpointsdk.activity.ClubLoginActivity;
import com.ixvano.android.dpointsdk.activity.DpointClubLoginActivity;
import com.ixvano.android.dpointsdk.activity.SettingWebViewActivity;
import com.ixvano.android.dpointsdk.cardselect.CardDesignAdapter;
import com.ixvano.android.dpointsdk.cardselect.model.ListItem;
import com.ixvano.android.dpointsdk.constants.ExplainType;
import com.ixvano.android.dpointsdk.dialog.BeforeLoginDialog;
import com.ixvano.android.dpointsdk.dialog.ClubLoginWebDialog;
import com.ixvano.android.dpointsdk.dialog.CompleteDialog;
import com.ixvano.android.dpointsdk.dialog.DialogFactory;
import com.ixvano.android.dpointsdk.dialog.ExplainDialogFragment;
import com.ixvano.android.dpointsdk.dialog.ExternalBrowserCheckDialog;
import com.ixvano.android.dpointsdk.dialog.IdentificationDialog;
import com.ixvano.android.dpointsdk.dialog.LimitPointSettingDialog;
import com.ixvano.android.dpointsdk.dialog.TosDialog;
import com.ixvano.android.dpointsdk.storage.StoreBannerManager;
import com.ixvano.android.dpointsdk.datamodel.StoreBannerData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpointsdk.activity.CardActivity;
import com.ixvano.android.dpointsdk.activity.LoginActivity;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;
import com.ixvano.android.dpointsdk.storage.DataRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

/**
 * The d POINT SDK screens, started from the SDK's public calls, against the stand-in d POINT
 * servers that the settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public class DpointScreensTest extends DpointTestBase {

    /**
     * A fresh instance initialized before each test; the tests reach the screens through its show
     * calls.
     */
    private SdkContextInterface sdk;

    @Before
    public void setUp() throws Exception {
        // Frames run only as the test lets time pass: the loading dots animate without end.
        ShadowChoreographer.setPaused(true);
        // Initialized after frames are paused, so anything animated during start-up is held until
        // a test lets time pass.
        sdk = initialize(new AppSettingData(app));
    }

    @Override
    protected void step() {
        // Each call to step lets 20 ms pass, which is two of idle's 10 ms slices.
        idle(20);
    }

    /**
     * Lets time pass frame by frame, so animations run to their end.
     */
    private void idle(long millis) {
        // Runs one slice per 10 ms, rounding up. idle(100) runs ten slices. idle(15) runs two,
        // because passed goes 0, then 10, then stops at 20. idle(0) runs none.
        for (long passed = 0; passed < millis; passed += 10) {
            // Small slices move the clock gradually, so delayed messages and frame callbacks fire
            // in time order instead of all at once in one jump.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Starts the activity the SDK asked for, checking its class.
     */
    private <T extends Activity> T startNext(Class<T> type) {
        // This removes the intent from the queue, so each startNext uses up one start. Null here
        // means the SDK started nothing, and the assertion then fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        // The intent names its target only by component, so the check compares class names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the SDK's own intent keeps its extras. setup runs the lifecycle through
        // resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The extra 100 ms lets dialogs and fragments added during start-up attach before the test
        // looks for them.
        idle(100);
        return activity;
    }

    /**
     * Returns the first attached fragment of the given type or a subtype. If none is attached the
     * test fails, so the trailing return null is never reached.
     */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    private static View dialogView(FragmentActivity activity, Class<? extends DialogFragment> type, int id) {
        // The id is looked up in the dialog's window, not the activity layout. A fragment whose
        // dialog does not exist yet makes getDialog return null, and this line throws.
        return ((DialogFragment) fragment(activity, type)).getDialog().findViewById(id);
    }

    private static WebView webView(FragmentActivity activity, Class<? extends DialogFragment> type, int id) {
        // The cast throws ClassCastException if the id names some other kind of view.
        return (WebView) dialogView(activity, type, id);
    }

    @Test
    public void showCardDrawsTheBarcodeSecurelyAndClosesOnBack() throws Exception {
        // A stored number with status REGISTERED makes showDpointCard open the card screen
        // directly, with no login step.
        new DataRepository(app).setPrefValue("4000123412341234", "REGISTERED");
        sdk.showDpointCard();
        CardActivity activity = startNext(CardActivity.class);

        assertNotNull(((ImageView) activity.findViewById(R.id.iv_barcode)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_cardNumber)).getDrawable());
        // FLAG_SECURE is one bit among the window flags, so the mask isolates it; when set, the
        // window's content is kept out of screenshots.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        activity.findViewById(R.id.card_top_button_back).performClick();
        // A full second lets the back handling finish before the test checks isFinishing.
        idle(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showCardWithoutCardLeadsThroughTermsToIdentification() throws Exception {
        // Nothing is stored, so the SDK has no card and sends the user to the login screen first.
        sdk.showDpointCard();
        LoginActivity activity = startNext(LoginActivity.class);

        // The login button of the first dialog leads on to the terms dialog.
        dialogView(activity, BeforeLoginDialog.class, R.id.fl_btn_login).performClick();
        idle(100);
        WebView terms = webView(activity, TosDialog.class, R.id.wv_tos);
        // Robolectric renders no page, so the finish callback is fired by hand with the URL the
        // dialog actually loaded, as a real load would report it.
        shadowOf(terms).getWebViewClient().onPageFinished(terms, shadowOf(terms).getLastLoadedUrl());
        dialogView(activity, TosDialog.class, R.id.fl_tos_agreed_button).performClick();
        idle(100);

        WebView login = webView(activity, IdentificationDialog.class, R.id.webViewLogin);
        // Agreeing replaces the terms with the identification dialog, whose web view must start at
        // the identification URL from resources.
        assertTrue(shadowOf(login).getLastLoadedUrl().startsWith(app.getString(R.string.url_identification)));
        // Passing through this path also records that the second notice was shown.
        assertTrue(SdkCore.getInstance().newCardProvider().isSecondNoticeShown());
    }

    /**
     * Opens the card screen of a logged-in member and lets the point refresh reach it.
     */
    private CardActivity showCard(String state) throws Exception {
        // Tests pass either REGISTERED or NON_REGISTERED as the status stored with the number.
        new DataRepository(app).setPrefValue("4000123412341234", state);
        sdk.showDpointCard();
        CardActivity activity = startNext(CardActivity.class);
        // Opening the card queues PointInfoDownloadService. Running it here lets the refreshed
        // points reach the screen before the test reads it.
        runStartedServices();
        idle(100);
        return activity;
    }

    @Test
    public void limitIconReleasesThePointLimitAndRefreshesTheCard() throws Exception {
        // The session from login is what lets the limit release succeed; the next test runs the
        // same tap without it.
        login();
        CardActivity activity = showCard("REGISTERED");
        idle(1000);
        // The member is limited in the data: the card shows the points up to the limit and the release icon.
        assertEquals("1,000", ((TextView) activity.findViewById(R.id.tv_point)).getText().toString());
        // The icon must be both shown and enabled for the member to reach it.
        assertTrue(activity.findViewById(R.id.iv_limit_icon).isShown() && activity.findViewById(R.id.iv_limit_icon).isEnabled());

        activity.findViewById(R.id.iv_limit_icon).performClick();
        idle(100);
        // The loading fragment appears at once while the release runs. Its removal, polled by
        // await, marks the request's end.
        assertNotNull(activity.getLoadingFragment());
        await(() -> activity.getLoadingFragment() == null);

        // peek leaves the intent queued, so runStartedServices below can still run it.
        Intent refresh = shadowOf(app).peekNextStartedService();
        assertEquals(PointInfoDownloadService.class.getName(), refresh.getComponent().getClassName());
        // The refresh that follows finds the same member unchanged, and the card shows all its points.
        runStartedServices();
        // This field differs from tv_point, which held the limited figure; the total is read with
        // a thousands separator.
        assertEquals("1,500", ((TextView) activity.findViewById(R.id.card_top_text_point)).getText().toString());
        assertTrue(!activity.findViewById(R.id.iv_limit_icon).isShown());
    }

    @Test
    public void limitReleaseWithoutLoginAsksToLogInAgain() throws Exception {
        // There is no login here, so the release request runs without a session.
        CardActivity activity = showCard("REGISTERED");

        activity.findViewById(R.id.iv_limit_icon).performClick();
        // The re-login prompt is found by its fragment tag. It is polled with await because it
        // appears only after the request answers.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("g_002") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("g_002") instanceof LimitPointSettingDialog);
    }

    @Test
    public void selectingACardDesignStoresItAndConfirms() throws Exception {
        // The starting code is read first, so the change can be told apart from it.
        String before = SdkCore.getInstance().getCardDesignCode();
        sdk.showDpointCardDesignSetting();
        CardDesignSelectActivity activity = startNext(CardDesignSelectActivity.class);

        RecyclerView list = activity.findViewById(R.id.rv_card_design_list);
        View blue = null;
        // Only rows the RecyclerView has laid out are children, so the wanted row must be on
        // screen. Rows without the title view, such as group titles, give null and are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_card_design_select);
            if (title != null && "ブルー".contentEquals(title.getText())) {
                blue = list.getChildAt(i).findViewById(R.id.ll_card_design_select_item_root);
            }
        }
        assertNotNull(blue);
        blue.performClick();
        idle(100);

        // The stored code must now contain the chosen design's id and differ from the code it
        // started with.
        assertTrue(SdkCore.getInstance().getCardDesignCode().contains("dcm001-002"));
        assertTrue(!SdkCore.getInstance().getCardDesignCode().equals(before));
        // The call fails the test unless the DialogFactory confirmation is attached.
        fragment(activity, DialogFactory.class);
    }

    @Test
    public void theDesignListTakesANewListWhoseRowsChangedKind() throws Exception {
        sdk.showDpointCardDesignSetting();
        CardDesignSelectActivity activity = startNext(CardDesignSelectActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_card_design_list);
        // The adapter's current list is read back so the test can hand it a shorter copy of
        // itself.
        CardDesignAdapter adapter = (CardDesignAdapter) list.getAdapter();
        List<? extends ListItem> items = adapter.getItems();
        // the list starts with a group title; without it a card takes row 0
        adapter.setItems(items.subList(1, items.size()));
        idle(100);
        // Row 0 held a title before and holds a design now, so the adapter must bind it as the
        // other kind of row instead of reusing the title's layout.
        assertNotNull(list.getChildAt(0).findViewById(R.id.tv_card_design_select));
    }

    @Test
    public void identificationRegistersTheCardAndWelcomes() throws Exception {
        login();
        // With NO_EXPLAIN_DIALOG, the login screen goes straight to the identification dialog and
        // shows no explanation first.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_EXPLAIN_TYPE, ExplainType.NO_EXPLAIN_DIALOG.getValue())).setup().get();
        idle(100);
        WebView web = webView(login, IdentificationDialog.class, R.id.webViewLogin);
        // True means the client handled this callback URL itself instead of loading it. Reaching
        // that URL is what ends identification.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "com.example.rewards://identification"));
        idle(100);
        assertTrue(login.isFinishing());

        // After identification the SDK opens the card setting screen. Its completion dialog
        // appears under TAG_COMPLETE_DIALOG once registration has gone through, hence the await.
        CardSettingActivity setting = startNext(CardSettingActivity.class);
        await(() -> setting.getSupportFragmentManager().findFragmentByTag("TAG_COMPLETE_DIALOG") != null);
        assertTrue(setting.getSupportFragmentManager().findFragmentByTag("TAG_COMPLETE_DIALOG") instanceof CompleteDialog);
        // The status and number now come from what registration stored, not from anything this
        // test wrote.
        assertEquals(CardStatus.REGISTERED, sdk.getCardStatus());
        assertEquals("4000123412341234", sdk.getDpointCardNumber());
    }

    @Test
    public void clubLoginActivityIdentifiesAndSendsThePendingIntent() throws Exception {
        login();
        // A PendingIntent must declare FLAG_IMMUTABLE or FLAG_MUTABLE from Android 12 on. The
        // action string is what the test later looks for among the broadcasts.
        PendingIntent done = PendingIntent.getBroadcast(app, 0, new Intent("identified"), PendingIntent.FLAG_IMMUTABLE);
        ClubLoginActivity activity = Robolectric.buildActivity(ClubLoginActivity.class,
                new Intent(app, ClubLoginActivity.class).putExtra(ClubLoginActivity.EXTRA_PENDING_INTENT, done)).setup().get();
        idle(100);
        WebView web = webView(activity, IdentificationDialog.class, R.id.webViewLogin);
        // The same callback URL as on the login screen completes identification here.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "com.example.rewards://identification");

        await(activity::isFinishing);
        // Only the most recent broadcast is checked, so the pending intent must have been the last
        // one sent.
        assertEquals("identified", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        // The club number read back is the one the server returned after identification.
        assertEquals("123456789012", SdkCore.getInstance().getDpointClubNumber());
    }

    @Test
    public void clubLoginLoadsTheAuthPageAndFinishesOnceLoggedIn() throws Exception {
        login();
        DpointClubLoginActivity activity = Robolectric.buildActivity(DpointClubLoginActivity.class,
                new Intent(app, DpointClubLoginActivity.class)).setup().get();
        idle(100);
        WebView web = webView(activity, ClubLoginWebDialog.class, R.id.webViewLogin);
        // startsWith allows parameters after the auth page URL from resources.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(app.getString(R.string.dpointsdk_api_auth_page_url)));
        // This flow ends on its own callback scheme, not the identification one.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "com.ixvano.dpoint://auth");

        await(activity::isFinishing);
        assertEquals("123456789012", SdkCore.getInstance().getDpointClubNumber());
    }

    @Test
    public void registrationPageShowsTheCardButtonWhenDoneAndLeadsToLogin() throws Exception {
        // With a card stored as NON_REGISTERED, back on the card screen brings up the explain
        // dialog with a register button.
        CardActivity card = showCard("NON_REGISTERED");
        card.findViewById(R.id.card_top_button_back).performClick();
        idle(1000);
        dialogView(card, ExplainDialogFragment.class, R.id.ll_button_register).performClick();
        SettingWebViewActivity page = startNext(SettingWebViewActivity.class);

        WebView web = page.findViewById(R.id.webView);
        // The registration URL resource is formatted with the store argument shown here.
        assertEquals(app.getString(R.string.url_dpoint_user_registration, "0035"), shadowOf(web).getLastLoadedUrl());
        // The page signals completion through a JavaScript alert. The m001 message is what makes
        // the page reveal its card button.
        shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), "m001", new JsResult(null) {
        });
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_display_card_area).getVisibility());
        // The card button starts the login screen and closes this page.
        page.findViewById(R.id.ll_button_display_card).performClick();

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageThatLoadsAfterAFailedOneHidesTheError() throws Exception {
        // A local URL is enough, because the error is raised by hand rather than by a real load.
        String url = "http://127.0.0.1:18080/dpoint/page/point_detail";
        SettingWebViewActivity page = Robolectric.buildActivity(SettingWebViewActivity.class, new Intent(app, SettingWebViewActivity.class)
                .putExtra(SettingWebViewActivity.EXTRA_URL, url)).setup().get();
        idle(100);
        WebView web = page.findViewById(R.id.webView);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // A finish that follows an error keeps the error text visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_error).getVisibility());
        // False lets the WebView load the same http URL itself, which is the retry.
        assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // No error came before this second finish, so the error text is hidden again.
        assertEquals(View.GONE, page.findViewById(R.id.tv_error).getVisibility());
    }

    @Test
    public void linksLeaveForTheDialerMailerAndBrowser() throws Exception {
        SettingWebViewActivity page = Robolectric.buildActivity(SettingWebViewActivity.class, new Intent(app, SettingWebViewActivity.class)
                .putExtra(SettingWebViewActivity.EXTRA_URL, "http://127.0.0.1:18080/dpoint/page/point_detail")).setup().get();
        idle(100);
        WebView web = page.findViewById(R.id.webView);

        // tel: links are handled by the client and open the dialer with ACTION_DIAL rather than
        // placing a call.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0120000000"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        // mailto: links go to a mail app through ACTION_SENDTO.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@example.jp"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());

        // The browser is opened only once the user confirms leaving the SDK.
        sdk.showDpointCard();
        LoginActivity login = startNext(LoginActivity.class);
        dialogView(login, BeforeLoginDialog.class, R.id.tv_d_point_link).performClick();
        idle(100);
        // Tapping the link only shows the confirmation dialog; no activity has started yet.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        ((androidx.appcompat.app.AlertDialog) ((DialogFragment) fragment(login, ExternalBrowserCheckDialog.class)).getDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Only the positive button starts ACTION_VIEW, on the index URL the card provider reports.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SdkCore.getInstance().newCardProvider().getDpointIndexUrl(), browser.getDataString());
    }

    @Test
    public void bannersCanBeRemovedAndOpenTheDesignScreen() throws Exception {
        CardActivity card = showCard("REGISTERED");
        RecyclerView banners = card.findViewById(R.id.card_fragment_info_list);
        // Two banners: the store's own banner and the design banner the SDK adds.
        assertEquals(2, banners.getAdapter().getItemCount());

        View removable = null;
        View store = null;
        // The last row with a visible remove button is taken as the store banner. Every row must
        // contain ib_campaign_remove, otherwise getVisibility is called on null.
        for (int i = 0; i < banners.getChildCount(); i++) {
            View remove = banners.getChildAt(i).findViewById(R.id.ib_campaign_remove);
            if (remove.getVisibility() == View.VISIBLE) {
                removable = remove;
                store = banners.getChildAt(i);
            }
        }
        // The store's banner opens its link once the user confirms leaving the SDK.
        store.performClick();
        idle(100);
        ((androidx.appcompat.app.AlertDialog) ((DialogFragment) fragment(card, ExternalBrowserCheckDialog.class)).getDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The confirmed store banner opens its campaign link.
        assertEquals("http://127.0.0.1:18080/dpoint/page/campaign", shadowOf(app).getNextStartedActivity().getDataString());
        removable.performClick();
        idle(100);
        // Removal drops the banner from the list and from the stored banners, so b1 no longer
        // appears.
        assertEquals(1, banners.getAdapter().getItemCount());
        for (StoreBannerData banner : new StoreBannerManager().getBanners()) {
            assertTrue(!"b1".equals(banner.getBannerId()));
        }

        View design = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            // After the removal, the design banner is found as the row holding the banner image.
            if (banners.getChildAt(i).findViewById(R.id.iv_campaign_banner) != null) {
                design = banners.getChildAt(i);
            }
        }
        design.performClick();
        idle(100);
        Intent designScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(CardDesignSelectActivity.class.getName(), designScreen.getComponent().getClassName());
        // The flag is set when the design screen is opened from the card screen, and the test
        // asserts it is true.
        assertTrue(designScreen.getBooleanExtra(CardDesignSelectActivity.EXTRA_BACK_TO_CARD, false));
    }
}
