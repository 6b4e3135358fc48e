/*
 * Tests how the store scopes its settings. The user-guide flag works without a user. The delay and
 * maintenance values need a user to be chosen with saveRequestId first, and are then kept apart
 * for each user id. The one test runs a fixed sequence and switches users so that each step's
 * effect can be checked against the previous one.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RpcSettingsStoreTest {

    @Test
    public void perUserSettingsNeedAUserAndStayApart() {
        RpcSettingsStore store = new RpcSettingsStore(RuntimeEnvironment.getApplication());
        // Before any saveRequestId call, the per-user queries and actions throw
        // IllegalStateException rather than returning defaults.
        assertThrows(IllegalStateException.class, store::isDelayRunning);
        assertThrows(IllegalStateException.class, store::startDelay);
        // The user-guide flag is set and read before any user exists, so it is not tied to a user
        // id.
        store.setUserGuideShown(true);
        assertTrue(store.isUserGuideShown());
        store.setUserGuideShown(false);
        assertFalse(store.isUserGuideShown());

        store.saveRequestId("userA");
        // A user with nothing stored yet gets back the caller's default, here 7.
        assertEquals(7, store.getSavedDelay(7));
        assertTrue(store.isDoNotShowPointsAgain());
        store.setBarcodeDelayActive(true);
        store.saveDelay(3);
        store.startDelay();
        assertTrue(store.isTimeWindowOpen());
        assertFalse(store.isMaintenanceDone());
        // After clearDelay, the maintenance flag is true, the time window is closed, and the saved
        // delay reads as absent, so the default -1 comes back.
        store.clearDelay();
        assertTrue(store.isMaintenanceDone());
        assertFalse(store.isTimeWindowOpen());
        assertEquals(-1, store.getSavedDelay(-1));

        // userB shares none of userA's delay or maintenance state, and switching back to userA
        // restores userA's running delay.
        store.saveRequestId("userB");
        assertFalse(store.isDelayRunning());
        assertFalse(store.isMaintenanceDone());
        store.saveRequestId("userA");
        assertTrue(store.isDelayRunning());
        // The running-delay result also depends on the barcode-delay flag, so clearing that flag
        // alone makes it false.
        store.setBarcodeDelayActive(false);
        assertFalse(store.isDelayRunning());
    }
}
