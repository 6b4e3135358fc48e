/*
 * Declares the stored state behind a barcode delay gate (the saved delay, the last check time, and
 * the running and time-window flags) plus two start-up flags. Getters take a default that is
 * returned when nothing has been saved.
 */
package jp.co.valvilio.pointpartner.partnersdk;

/**
 * Storage of the barcode delay gate and the start-up flags, per user once saveRequestId was called.
 */
public interface DelayStorage {
    int getSavedDelay(int defaultValue);

    long getLastCheckTime(long defaultValue);

    void saveRequestId(String id);

    void setBarcodeDelayActive(boolean barcodeDelayActive);

    boolean isDelayRunning();

    void saveDelay(int delay);

    void saveLastCheckTime(long checkTime);

    void setUserGuideShown(boolean userGuideShown);

    boolean isUserGuideShown();

    boolean isMaintenanceDone();

    void clearDelay();

    boolean isTimeWindowOpen();

    void startDelay();
}
