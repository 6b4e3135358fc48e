/*
 * Tests the SDK's host-facing calls without driving screens. It covers initialization and its
 * lock-out cases, getters that follow the stored card status, and which activity or service each
 * show call starts. It also covers point refresh broadcasts, encrypted storage of the card number,
 * banners and wording taken from the store config, and the downloaded card design. The helpers
 * initialize, login, await and runStartedServices, and the results list filled through listener,
 * come from DpointTestBase.
 */
package com.ixvano.android.dpointsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.CookieManager;


import com.ixvano.android.dpointsdk.SdkContextInterface.CardStatus;
import com.ixvano.android.dpointsdk.activity.CardActivity;
import com.ixvano.android.dpointsdk.activity.LoginActivity;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.ErrorDialogType;
import com.ixvano.android.dpointsdk.constants.UpdateResult;
import com.ixvano.android.dpointsdk.constants.WordingText;
import com.ixvano.android.dpointsdk.constants.WorkerResult;
import com.ixvano.android.dpointsdk.crypto.DecryptingInputStream;
import com.ixvano.android.dpointsdk.datamodel.StoreBannerData;
import com.ixvano.android.dpointsdk.model.SdkContextAdapter;
import com.ixvano.android.dpointsdk.request.DPointCardNumberRequest;
import com.ixvano.android.dpointsdk.service.BroadcastIntentSender;
import com.ixvano.android.dpointsdk.service.PointInfoDownloadService;
import com.ixvano.android.dpointsdk.storage.DataRepository;
import com.ixvano.android.dpointsdk.storage.StoreBannerManager;
import com.ixvano.android.dpointsdk.storage.StoreResourceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipInputStream;

/**
 * The d POINT SDK as the host app builds it (SdkContextAdapter with the app's AppSettingData),
 * against the stand-in d POINT servers that the settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public class DpointSdkTest extends DpointTestBase {

    /**
     * Keeps every default setting and replaces only the store id, which is returned exactly as
     * given, empty string included.
     */
    private AppSettingData store(final String storeId) {
        return new AppSettingData(app) {
            @Override
            public String getStoreId() {
                return storeId;
            }
        };
    }

    @Test
    public void initializeDownloadsTheStoreAndBecomesReady() throws Exception {
        SdkContextInterface sdk = initialize(new AppSettingData(app));

        // A single reported code of 0 means initialization finished once, successfully.
        assertEquals(List.of(0), results);
        assertEquals(CardStatus.NON_CARD, sdk.getCardStatus());
        // A second start is refused once the SDK is ready.
        assertFalse(sdk.initialize(listener));
    }

    @Test
    public void initializeLocksOutWhenTheStoreIsUnavailableOrUnknown() throws Exception {
        SdkContextInterface sdk = initialize(store("0036"));
        // The first store id gets the not-available code, and later the second gets the
        // invalid-parameter code.
        assertEquals(List.of(WorkerResult.getExitCode(WorkerResult.ERROR_STORE_NOT_AVAILABLE)), results);
        try {
            // Once locked out, the SDK throws UnsupportedOperationException for host calls instead
            // of answering.
            sdk.getCardStatus();
            fail("a locked-out SDK answers no host call");
        } catch (UnsupportedOperationException expected) {
        }

        results.clear();
        // Clearing everything lets a second initialization start from scratch with another store.
        sdk.clearAllInfo();
        initialize(store("9999"));
        assertEquals(List.of(WorkerResult.getExitCode(WorkerResult.ERROR_PARAM_INVALID)), results);
    }

    @Test
    public void initializeRefusesEmptySettings() {
        SdkContextInterface sdk = new SdkContextAdapter(app, store(""));
        // An empty store id is refused before any work: initialize returns false and no service is
        // queued.
        assertFalse(sdk.initialize(listener));
        assertTrue(shadowOf(app).getNextStartedService() == null);
    }

    @Test
    public void hostGettersFollowTheCardStatus() throws Exception {
        SdkContextInterface sdk = initialize(new AppSettingData(app));
        // With no card stored, the badge is shown.
        assertTrue(sdk.shouldShowBadge());

        new DataRepository(app).setPrefValue("4000123412341234", "NON_REGISTERED");
        assertEquals(CardStatus.NON_REGISTERED, sdk.getCardStatus());
        assertTrue(sdk.shouldShowBadge());
        assertEquals("4000123412341234", sdk.getDpointCardNumber());
        // SdkCore's card info reads the same stored number as the host getter.
        assertEquals("4000123412341234", SdkCore.getInstance().getCardInfo().getCardNumber());

        new DataRepository(app).setPrefValue("4000123412341234", "REGISTERED");
        assertEquals(CardStatus.REGISTERED, sdk.getCardStatus());
        // Of the statuses tried here, only REGISTERED hides the badge.
        assertFalse(sdk.shouldShowBadge());
        // clearCardInfo reports true, and the status falls back to NON_CARD.
        assertTrue(sdk.clearCardInfo());
        assertEquals(CardStatus.NON_CARD, sdk.getCardStatus());
    }

    @Test
    public void showCardOpensTheLoginWithoutACardAndTheCardWithOne() throws Exception {
        SdkContextInterface sdk = initialize(new AppSettingData(app));

        sdk.showDpointCard();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Repeated taps start nothing until the login screen resumes the SDK.
        sdk.showDpointCard();
        // Null means the second tap started no activity.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        // This is the call the login screen would make, and it re-enables the show calls.
        SdkCore.getInstance().resume();

        new DataRepository(app).setPrefValue("4000123412341234", "REGISTERED");
        sdk.showDpointCard();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        // The card screen gets its type as an int extra; 0 is the default the getter returns if
        // the extra is missing.
        assertEquals(300, card.getIntExtra(CardActivity.EXTRA_CARD_TYPE, 0));
        // Showing a card also queues the point download.
        assertEquals(PointInfoDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Runs a point refresh and returns the update broadcasts it sent.
     */
    private List<Intent> refreshPoints() throws Exception {
        // Every call registers a new receiver through the SDK's own registrar and never removes
        // it. Each call still returns only its own new list.
        final List<Intent> updates = new ArrayList<>();
        SdkCore.getInstance().getBroadcastRegistrar().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("com.ixvano.android.dpointsdk.action.pointInfoUpdate"));
        app.startService(new Intent(app, PointInfoDownloadService.class));
        runStartedServices();
        // Waits until at least one update has arrived; callers read only the first one.
        await(() -> !updates.isEmpty());
        return updates;
    }

    @Test
    public void pointInfoRefreshBroadcastsTheStoredPoints() throws Exception {
        initialize(new AppSettingData(app));
        login();
        List<Intent> updates = refreshPoints();

        // EXTRA_ID carries the UpdateResult value; -1 would mean the extra was missing.
        assertEquals(UpdateResult.UPDATE_SUCCESS.getValue(), updates.get(0).getIntExtra(BroadcastIntentSender.EXTRA_ID, -1));
        assertEquals(1500, new DataRepository(app).getTotalPoint());
        assertEquals("123456789012", SdkCore.getInstance().getDpointClubNumber());
        // The same member again is no change; a card stored under another club number is one.
        assertEquals(UpdateResult.UPDATE_SUCCESS.getValue(), refreshPoints().get(0).getIntExtra(BroadcastIntentSender.EXTRA_ID, -1));
        // Storing another club number makes the next refresh see a different member than the one
        // stored.
        new DataRepository(app).setPrefPair(null, "999999999999");
        assertEquals(UpdateResult.CLUB_NUMBER_CHANGED.getValue(), refreshPoints().get(0).getIntExtra(BroadcastIntentSender.EXTRA_ID, -1));
    }

    @Test
    public void pointInfoRefreshWithoutLoginFailsAtAuth() throws Exception {
        initialize(new AppSettingData(app));
        // Removing the cookies drops the login session, so the refresh fails at auth and stores no
        // points.
        CookieManager.getInstance().removeAllCookies(null);
        List<Intent> updates = refreshPoints();

        assertEquals(UpdateResult.FAILED_AT_AUTH.getValue(), updates.get(0).getIntExtra(BroadcastIntentSender.EXTRA_ID, -1));
        assertEquals(0, new DataRepository(app).getTotalPoint());
    }

    @Test
    public void downloadedCardNumberIsStoredEncryptedAndReadBackPlain() throws Exception {
        SdkContextInterface sdk = initialize(new AppSettingData(app));
        login();
        // A one-element array lets the anonymous subclass set the flag from onPostExecute.
        final boolean[] done = {false};
        new DPointCardNumberRequest(app) {
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                done[0] = true;
            }
        }.execute();
        await(() -> done[0]);

        // Reads the raw stored value: it must exist and must not contain the plain number, while
        // the SDK getters below still return it in plain form.
        String stored = app.getSharedPreferences("dpointsdk_0006", Context.MODE_PRIVATE).getString("dpointsdk_009", null);
        assertNotNull(stored);
        assertFalse(stored.contains("4000123412341234"));
        assertEquals(CardStatus.REGISTERED, sdk.getCardStatus());
        assertEquals("4000123412341234", sdk.getDpointCardNumber());
    }

    @Test
    public void bannersAndWordingComeFromTheStoreConfig() throws Exception {
        initialize(new AppSettingData(app));

        Set<String> ids = new HashSet<>();
        for (StoreBannerData banner : new StoreBannerManager().getBanners()) {
            // Internal banners are recorded by their type name and the others by their id, so the
            // set mixes both kinds.
            ids.add(banner.getInternalBannerType() == null ? banner.getBannerId() : banner.getInternalBannerType().name());
        }
        // b2 targets iOS only and b3 has ended; the two card designs add the design banner.
        assertEquals(Set.of("INTERNAL_BANNER_TYPE_CARD_DESIGN_SETTING", "b1"), ids);
        StoreResourceProvider provider = new StoreResourceProvider(new DataRepository(app), app);
        // Both the wording and the network error message come from the downloaded store config.
        assertEquals("カードを登録する", provider.getWording(WordingText.CARD_REGISTER.getStringResId()));
        assertEquals("電波の良いところでもう一度お試しください。",
                provider.getDialogMessage(ErrorDialogType.WEB_API_NETWORK_ERROR, 0).getText());
        assertTrue(provider.hasImageFile(R.drawable.simple_campaign_banner_registration_guide));
    }

    @Test
    public void cardDesignIsDownloadedAndDecodesToAGif() throws Exception {
        initialize(new AppSettingData(app));
        // The design file lands under sdkCardDesign in the app's data directory; await polls until
        // the download has written it.
        File design = new File(app.getApplicationInfo().dataDir, "sdkCardDesign/dcm001_dcm001-002_dcm001-002.jpg");
        await(design::exists);

        // The file is an encrypted zip: decrypting with this password must give a zip whose first
        // entry is the GIF.
        try (InputStream in = new ZipInputStream(new DecryptingInputStream(new FileInputStream(design), "card-design"))) {
            assertEquals("dcm001-002.gif", ((ZipInputStream) in).getNextEntry().getName());
            byte[] head = new byte[6];
            // A GIF starts with a six-byte signature, GIF89a for this version.
            assertEquals(6, in.read(head));
            assertEquals("GIF89a", new String(head, "US-ASCII"));
        }
        // With any other password, reading the zip must throw an IOException of some kind.
        try (InputStream in = new ZipInputStream(new DecryptingInputStream(new FileInputStream(design), "wrong"))) {
            ((ZipInputStream) in).getNextEntry();
            fail("a wrong password must not decode");
        } catch (java.io.IOException expected) {
        }
    }
}
