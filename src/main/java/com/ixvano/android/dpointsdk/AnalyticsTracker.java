package com.ixvano.android.dpointsdk;

/**
 * The host app's own tracker, which receives a copy of every screen and event.
 */
public interface AnalyticsTracker {

    /**
     * Receives the same screen name, or the same category, action and label, that the SDK records.
     */
    void sendEventTracking(String category, String action, String label);

    void sendScreenTracking(String screenName);
}
