/*
 * Runs the SDK's API requests against a PointPartnerServer loaded from a JSON data file, through a
 * one-thread Volley queue, and checks the parsed models. Each test gets a fresh server and queue
 * from start, and stop shuts both down. Requests either take the server URL as their domain or,
 * where a factory fixes the host, have it rewritten in send; both block on a RequestFuture.
 */
package jp.co.valvilio.pointpartner.partnersdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import jp.co.valvilio.pointpartner.partnersdk.api.model.AdBannerEntry;
import jp.co.valvilio.pointpartner.partnersdk.api.model.BannerResponse;
import jp.co.valvilio.pointpartner.partnersdk.api.model.GetPointResult;
import jp.co.valvilio.pointpartner.partnersdk.api.model.MOSConfigResult;
import jp.co.valvilio.pointpartner.partnersdk.utility.BannerAdapter;
import jp.co.valvilio.pointpartner.server.PointPartnerServer;

@RunWith(RobolectricTestRunner.class)
public class PartnerApiTest {
    /**
     * Environment handed to the request factories; the host each one yields is replaced with the
     * server's address in send.
     */
    private static final ApiEnvironment STAGING = ApiEnvironment.builder().setStaging(true).build();

    private PointPartnerServer server;
    private RequestQueue queue;

    @Before
    public void start() throws Exception {
        server = new PointPartnerServer(0, new File("stubs/server/pointpartner-data.json"));
        // NoCache keeps one test's responses out of the next, the single network thread runs
        // requests in order, and ExecutorDelivery with Runnable::run delivers results on that
        // thread itself, so the futures complete while the test thread blocks.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1, new ExecutorDelivery(Runnable::run));
        queue.start();
    }

    @After
    public void stop() {
        queue.stop();
        server.stop();
    }

    /** Sends the request to the stand-in server in place of the host it names. */
    private <T> T send(Request<T> request, String host, RequestFuture<T> future) throws Exception {
        ((jp.co.valvilio.api.a.a<T>) request).setUrl(request.getUrl().replace(host, server.url()));
        queue.add(request);
        // Throws TimeoutException after five seconds, or ExecutionException wrapping the error
        // when the request fails.
        return future.get(5, TimeUnit.SECONDS);
    }

    private GetPointResult getPoint(String token) throws Exception {
        RequestFuture<GetPointResult> future = RequestFuture.newFuture();
        jp.co.valvilio.api.a.a<GetPointResult> request =
                ApiClient.builder().setDomain(server.url()).build().getPoint(future, future);
        ((jp.co.valvilio.api.a.b) request).setToken(token);
        queue.add(request);
        return future.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void getPointSumsUsablePointsAndReportsApiErrors() throws Exception {
        // Expects 1500 usable points for this member's token in the data file.
        assertEquals(1500, getPoint("token-member1").getUsablePoints());

        // A rejected token reaches the future as an ExecutionException whose cause is the
        // ApiException carrying the server's code.
        ExecutionException error = assertThrows(ExecutionException.class, () -> getPoint("expired"));
        assertEquals("invalid_token", ((ApiException) error.getCause()).getCode());

        // A result_code of "9" in data makes validateResponse throw with that code; the next call
        // shows a numeric 0 passes without throwing.
        ApiException resultCode = assertThrows(ApiException.class, () -> BannerApiHelper.validateResponse(
                JsonParser.parseString("{\"data\":[{\"result_code\":\"9\"}]}").getAsJsonObject()));
        assertEquals("9", resultCode.getCode());
        BannerApiHelper.validateResponse(JsonParser.parseString("{\"data\":[{\"result_code\":0}]}").getAsJsonObject());
    }

    @Test
    public void mosConfigGivesTheBarcodeDelaySettings() throws Exception {
        RequestFuture<MOSConfigResult> future = RequestFuture.newFuture();
        MOSConfigResult config = send(MosConfigRequest.Factory.create(STAGING, future, future),
                "https://config-storage.example", future);
        // 5 and 500 come from the config in the data file, reached by rewriting the config host in
        // send.
        assertEquals(5, config.getBarcodeDelayTimeSDK());
        assertEquals(500, config.getBarcodeDelayPointsSDK());
    }

    @Test
    public void bannersFillTheBannerPager() throws Exception {
        RequestFuture<BannerResponse> future = RequestFuture.newFuture();
        List<AdBannerEntry> banners = send(BannerApiHelper.createBannerRequest(STAGING, future, future),
                "https://fileconfig-dev.example", future).getBanners();
        BannerAdapter adapter = new BannerAdapter(new ImageLoader(queue, null));
        adapter.setBanners(banners);
        // The expected count, 3 + 304 = 307, depends on the banners the data file serves.
        assertEquals(3 + 304, adapter.getCount());

        // One-element array so the lambda can store the link it receives.
        String[] clicked = new String[1];
        adapter.setOnBannerClickListener(link -> clicked[0] = link);
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());
        ((View) adapter.instantiateItem(pager, 0)).performClick();
        assertEquals("https://pointcard.example/campaign2", clicked[0]);
    }
}
