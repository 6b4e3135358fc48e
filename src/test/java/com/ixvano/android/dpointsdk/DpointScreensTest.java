package com.ixvano.android.dpointsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpointsdk.activity.CardActivity;
import com.ixvano.android.dpointsdk.activity.LoginActivity;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.model.SdkContextAdapter;
import com.ixvano.android.dpointsdk.server.DpointServer;
import com.ixvano.android.dpointsdk.service.InitializeService;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;
import com.ixvano.android.dpointsdk.storage.DataRepository;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The d POINT SDK screens, started from the SDK's public calls, against the stand-in d POINT
 * servers that the settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public class DpointScreensTest {

    private static DpointServer server;
    private Application app;
    private SdkContextInterface sdk;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DpointServer(18080, new File("stubs/server/dpoint-data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        final List<Integer> results = new ArrayList<>();
        sdk = new SdkContextAdapter(app, new AppSettingData(app));
        assertTrue(sdk.initialize(new SdkContextInterface.InitializeListener() {
            @Override
            public void onSuccess() {
                results.add(0);
            }

            @Override
            public void onFailed(int errorCode) {
                results.add(errorCode);
            }
        }));
        runStartedServices();
        await(() -> !results.isEmpty());
    }

    private void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Runs the services the SDK started, as the system would, and waits until each has stopped.
     */
    private void runStartedServices() throws Exception {
        List<Service> services = new ArrayList<>();
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            Class<? extends Service> type = intent.getComponent().getClassName().endsWith("InitializeService")
                    ? InitializeService.class : PointInfoDownloadService.class;
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        }
        for (Service service : services) {
            await(() -> shadowOf(service).isStoppedBySelf());
        }
    }

    private void login() {
        CookieManager.getInstance().setCookie("http://127.0.0.1:18080/", server.login());
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts the activity the SDK asked for, checking its class.
     */
    private <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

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
        return ((DialogFragment) fragment(activity, type)).getDialog().findViewById(id);
    }

    private static WebView webView(FragmentActivity activity, Class<? extends DialogFragment> type, int id) {
        return (WebView) dialogView(activity, type, id);
    }

    @Test
    public void showCardDrawsTheBarcodeSecurelyAndClosesOnBack() throws Exception {
        new DataRepository(app).setPrefValue("4000123412341234", "REGISTERED");
        sdk.showDpointCard();
        CardActivity activity = startNext(CardActivity.class);

        assertNotNull(((ImageView) activity.findViewById(R.id.iv_barcode)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_cardNumber)).getDrawable());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        activity.findViewById(R.id.card_top_button_back).performClick();
        idle(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showCardWithoutCardLeadsThroughTermsToIdentification() throws Exception {
        sdk.showDpointCard();
        LoginActivity activity = startNext(LoginActivity.class);

        dialogView(activity, com.ixvano.android.dpointsdk.dialog.BeforeLoginDialog.class, R.id.fl_btn_login).performClick();
        idle(100);
        WebView terms = webView(activity, com.ixvano.android.dpointsdk.dialog.TosDialog.class, R.id.wv_tos);
        shadowOf(terms).getWebViewClient().onPageFinished(terms, shadowOf(terms).getLastLoadedUrl());
        dialogView(activity, com.ixvano.android.dpointsdk.dialog.TosDialog.class, R.id.fl_tos_agreed_button).performClick();
        idle(100);

        WebView login = webView(activity, com.ixvano.android.dpointsdk.dialog.IdentificationDialog.class, R.id.webViewLogin);
        assertTrue(shadowOf(login).getLastLoadedUrl().startsWith(app.getString(R.string.url_identification)));
        assertTrue(SdkCore.getInstance().newCardProvider().isSecondNoticeShown());
    }
}
