package jp.co.valvilio.pointpartner.partnersdk;

import java.util.concurrent.TimeUnit;

/**
 * Gate before the real barcode is shown: the first check after a login starts a delay window of
 * the saved delay (minutes); once it has passed the delay is cleared and the barcode is ready.
 * Until then BarcodeFraudFragment is shown instead.
 */
public final class BarcodeDelayChecker {
    private final DelayStorage storage;

    public BarcodeDelayChecker(DelayStorage storage) {
        this.storage = storage;
    }

    public boolean isReady() {
        // Once maintenance is done, the delay is skipped entirely.
        if (storage.isMaintenanceDone()) {
            return true;
        }
        long now = System.currentTimeMillis();
        // The window is opened once, and later checks keep its first start time.
        if (!storage.isTimeWindowOpen()) {
            storage.startDelay();
            storage.saveLastCheckTime(now);
        }
        // With a saved delay of 5, checks within 5 minutes of the start return false; with a delay
        // of 0 nothing is blocked.
        if (now - storage.getLastCheckTime(now) < TimeUnit.MINUTES.toMillis(storage.getSavedDelay(0))) {
            return false;
        }
        storage.clearDelay();
        return true;
    }
}
