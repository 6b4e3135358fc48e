/*
 * Forwards screens, events and dimensions to the SDK's analytics reporter. Every public tracking
 * method locks on the class, looks the reporter up again through SdkCore on each call, and when
 * none is available logs a debug line and drops the data rather than queueing it. Names pass
 * through toScreenName, which returns them unchanged.
 */
package com.ixvano.android.dpointsdk.tracking;

import com.ixvano.android.dpointsdk.broadcast.AnalyticsReporter;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.model.CustomDimension;

public class Tracker2 {
    private static final String TAG = "e";

    /**
     * @return the SDK's analytics reporter, or null when the SDK instance is not available.
     */
    private static AnalyticsReporter getTracker() {
        AnalyticsReporter tracker = null;
        SdkCore sdkCore = SdkCore.getInstance();
        if (sdkCore != null) {
            tracker = sdkCore.getAnalyticsReporter();
        }
        return tracker;
    }

    /**
     * @param screenName the screen name to report
     * @return the screen name as it is reported
     */
    public static String toScreenName(String screenName) {
        return screenName;
    }

    public static void track(CustomDimension event) {
        // The class lock serializes reporter calls from all threads across every method here.
        synchronized (Tracker2.class) {
            final AnalyticsReporter tracker = getTracker();
            if (tracker != null) {
                tracker.setCustomDimension(event);
            } else {
                // A missing SdkCore instance or reporter ends here; the dimension is not retried
                // later.
                DpointLog.logDebug(TAG, "failed to get tracker");
            }
        }
    }

    public static void trackValue(String screenName, String description) {
        synchronized (Tracker2.class) {
            final AnalyticsReporter tracker = getTracker();
            if (tracker != null) {
                // Reports the screen name and description in a single reporter call.
                tracker.trackScreenWithDimension(toScreenName(screenName), description);
            } else {
                DpointLog.logDebug(TAG, "failed to get tracker");
            }
        }
    }

    public static void trackEvent(String dialogName, String action, String eventName) {
        // Takes the dimensioned trackEvent path because isError is false.
        trackEventOptional(dialogName, action, eventName, false);
    }

    public static void trackCustomEvent(
            String dialogName,
            String action,
            String eventName,
            String description,
            CustomDimension event
    ) {
        synchronized (Tracker2.class) {
            final AnalyticsReporter tracker = getTracker();
            if (tracker != null) {
                // Unlike the other event methods, this one carries a description and a dimension
                // in the same call.
                tracker.trackEventWithDimensions(toScreenName(dialogName), action, eventName, description, event);
            } else {
                DpointLog.logDebug(TAG, "failed to get tracker");
            }
        }
    }

    public static void trackEventOptional(String dialogName, String action, String eventName, boolean isError) {
        synchronized (Tracker2.class) {
            final AnalyticsReporter tracker = getTracker();
            if (tracker != null) {
                // isError picks the reporter call: true sends without dimensions, false uses the
                // regular trackEvent; DialogTracking always passes true.
                if (isError) {
                    tracker.trackEventWithoutDimensions(toScreenName(dialogName), action, eventName);
                } else {
                    tracker.trackEvent(toScreenName(dialogName), action, eventName);
                }
            } else {
                DpointLog.logDebug(TAG, "failed to get tracker");
            }
        }
    }

    public static void trackScreen(String screenName) {
        synchronized (Tracker2.class) {
            final AnalyticsReporter tracker = getTracker();
            if (tracker != null) {
                tracker.trackScreen(toScreenName(screenName));
            } else {
                DpointLog.logDebug(TAG, "failed to get tracker");
            }
        }
    }

}
