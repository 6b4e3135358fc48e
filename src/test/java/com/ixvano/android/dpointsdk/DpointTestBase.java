package com.ixvano.android.dpointsdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.CookieManager;

import com.ixvano.android.dpointsdk.model.SdkContextAdapter;
import com.ixvano.android.dpointsdk.server.DpointServer;
import com.ixvano.android.dpointsdk.service.InitializeService;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the d POINT tests share: the stand-in d POINT servers that the settings point at, a Wi-Fi
 * network, the SDK initialised as the host app does it, and the services it starts run as the
 * system would.
 */
public abstract class DpointTestBase {

    /**
     * Shared by every test in a class; set by startServer and cleared by stopServer.
     */
    protected static DpointServer server;
    protected Application app;
    /**
     * Gets 0 for each success and the error code for each failure; initialize waits until it is
     * non-empty.
     */
    protected final List<Integer> results = new ArrayList<>();

    /**
     * Held here because the SDK keeps the listener only weakly.
     */
    protected final SdkContextInterface.InitializeListener listener = new SdkContextInterface.InitializeListener() {
        @Override
        public void onSuccess() {
            results.add(0);
        }

        @Override
        public void onFailed(int errorCode) {
            results.add(errorCode);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        // The settings name port 18080, which another test run on this machine may hold a while.
        for (int tries = 1; server == null; tries++) {
            try {
                server = new DpointServer(18080, new File("stubs/server/dpoint-data.json"));
            } catch (BindException e) {
                // Gives up after 120 tries, about two minutes with the one-second sleep, and
                // rethrows the last BindException.
                if (tries == 120) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so that the next class's startServer loop, which runs while server is null,
        // binds again.
        server = null;
    }

    @Before
    public void setUpNetwork() {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The Wi-Fi capabilities are attached to whatever network is active, anew before each
        // test.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
    }

    protected SdkContextInterface initialize(AppSettingData settings) throws Exception {
        SdkContextInterface sdk = new SdkContextAdapter(app, settings);
        // A true return only means the start was accepted; the outcome arrives later through the
        // listener.
        assertTrue(sdk.initialize(listener));
        // Started services do not run by themselves here, so they are run before the listener is
        // awaited.
        runStartedServices();
        await(() -> !results.isEmpty());
        return sdk;
    }

    protected void login() {
        // The cookie is set for the server's origin with the value server.login() returns.
        CookieManager.getInstance().setCookie("http://127.0.0.1:18080/", server.login());
    }

    protected void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // fail throws, so the loop ends at the 20 s deadline at the latest.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round runs the main looper's pending work, then sleeps 20 ms so background
            // threads can progress.
            step();
            Thread.sleep(20);
        }
    }

    /**
     * One step of the main looper while a test waits.
     */
    protected void step() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the services the SDK started, as the system would, and waits until each has stopped.
     */
    protected void runStartedServices() throws Exception {
        List<Service> services = new ArrayList<>();
        // Drains every queued start; each intent is taken once.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            // Any component not ending in InitializeService is run as PointInfoDownloadService.
            Class<? extends Service> type = intent.getComponent().getClassName().endsWith("InitializeService")
                    ? InitializeService.class : PointInfoDownloadService.class;
            // Flags 0, start id 1.
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        }
        for (Service service : services) {
            // Waits for each service to call stopSelf, in the order they were started.
            await(() -> shadowOf(service).isStoppedBySelf());
        }
    }
}
