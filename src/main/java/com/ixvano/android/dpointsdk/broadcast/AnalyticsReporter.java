/*
 * Sends screen views, events and custom dimensions to a Google Analytics tracker, and copies each
 * screen view and event to the host app's AnalyticsTracker while it is still reachable. The public
 * track methods build a HitBuilders object and attach any custom dimensions. They then either hand
 * the data to an ExtendedAnalyticsTracker or fall back to the GA tracker through sendScreen and
 * sendEvent. Debug lines are written only when loggingEnabled is set.
 */
package com.ixvano.android.dpointsdk.broadcast;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvano.android.dpointsdk.AnalyticsTracker;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.model.CustomDimension;
import com.ixvano.android.dpointsdk.model.ExtendedAnalyticsTracker;
import com.ixvano.android.dpointsdk.tracking.TrackerEvents;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class AnalyticsReporter {

    private final Tracker gaTracker;
    /**
     * Held weakly so this reporter does not keep the host's tracker alive; getTracker returns null
     * once it has been collected, and every copy call checks for that.
     */
    private final WeakReference<AnalyticsTracker> trackerRef;
    private final boolean loggingEnabled;

    AnalyticsReporter(Context context, AnalyticsTracker tracker, String trackId) {
        this.trackerRef = new WeakReference<AnalyticsTracker>(tracker);
        gaTracker = GoogleAnalytics.getInstance(context)
                .newTracker(trackId);
        // Logging is on exactly when the enable_certificate_check resource is false.
        loggingEnabled = !context.getResources().getBoolean(R.bool.enable_certificate_check);
    }


    private AnalyticsTracker getTracker() {
        if (null == this.trackerRef) {
            return null;
        }
        return this.trackerRef.get();
    }

    /**
     * Sends the hit to GA first, then repeats category, action and label to the host tracker; the
     * caller must already have set any custom dimensions on eventBuilder.
     */
    private void sendEvent(HitBuilders.EventBuilder eventBuilder, String category, String action, String label) {
        this.gaTracker.send(eventBuilder
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
        AnalyticsTracker tracker = getTracker();
        if (null != tracker) {
            tracker.sendEventTracking(category, action, label);
        }
        if (loggingEnabled) {
            DpointLog.debug("dpointSdkGa", "event category:" + category + " action" + action + " label" + label);
        }
    }

    private ExtendedAnalyticsTracker getExtendedTracker() {
        return null;/* nop */
    }

    private void sendScreen(String screenName, String content) {
        //Send a screen view.
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        // With null content the screen view carries no custom dimension; otherwise
        // TrackerEvents.labelEvent turns the content into one index/value pair.
        if (content != null) {

            CustomDimension dimension = TrackerEvents.labelEvent(content);
            screenViewBuilder.setCustomDimension(dimension.index, dimension.value);
        }

        ExtendedAnalyticsTracker extendedTracker = getExtendedTracker();
        if (null != extendedTracker) {
            extendedTracker.sendScreen(screenName, content);
        } else {
            // The screen name is set on the tracker itself, not on the hit, so it stays in effect
            // for later hits from this tracker too.
            this.gaTracker.setScreenName(screenName);
            this.gaTracker.send(screenViewBuilder.build());
            AnalyticsTracker tracker = getTracker();
            if (null != tracker) {
                tracker.sendScreenTracking(screenName);
            }
            if (loggingEnabled) {
                DpointLog.debug("dpointSdkGa", "screen:" + screenName);
            }
        }
    }

    /**
     * Sets the dimension on the tracker rather than on one hit, so it applies to every hit sent
     * afterwards; no hit is sent here.
     */
    public void setCustomDimension(CustomDimension dimension) {
        ExtendedAnalyticsTracker extendedTracker = getExtendedTracker();
        if (null != extendedTracker) {
            extendedTracker.sendCustomDimension(dimension);
        } else {
            // Builds the GA parameter name from the index, e.g. index 5 gives "&cd5".
            this.gaTracker.set(String.format(Locale.JAPAN, "&cd%d", dimension.index), dimension.value);
        }

        if (loggingEnabled) {
            DpointLog.debug("dpointSdkGa", "custom index:" + dimension.index + " value:" + dimension.value);
        }
    }

    public void trackScreen(String screenName) {
        sendScreen(screenName, null);
    }

    public void trackScreenWithDimension(String screenName, String content)
    {
        sendScreen(screenName, content);
    }


    /**
     * Same as trackEventWithDimensions with no path and no second dimension; what that null path
     * yields depends on TrackerEvents.uriEvents.
     */
    public void trackEvent(String category, String actionLoginstate, String label) {
        trackEventWithDimensions(category, actionLoginstate, label, null, null);
    }

    public void trackEventWithDimensions(String category, String action, String label, String dimensionPath, CustomDimension secondDimension)
    {
        List<CustomDimension> dimensionList = TrackerEvents.uriEvents(dimensionPath);
        if (null != secondDimension)
        {
            // Appended after the path-derived dimensions, so it is set on the builder last.
            dimensionList.add(secondDimension);
        }
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        // Every dimension is copied onto the one builder before dispatch: the extended tracker
        // receives the list, and the GA path receives the builder.
        for (CustomDimension dimension : dimensionList)
        {
            eventBuilder.setCustomDimension(dimension.index, dimension.value);
            if (loggingEnabled)
            {
                DpointLog.debug("dpointSdkGa", "event category cd: index" + dimension.index + " value" + dimension.value);
            }
        }
        ExtendedAnalyticsTracker extendedTracker = getExtendedTracker();
        if (null != extendedTracker)
        {
            extendedTracker.sendEventWithDimensions(category, action, label, dimensionList);
        } else {
            sendEvent(eventBuilder, category, action, label);
        }
    }

    /**
     * No dimension list is fetched here, so the event carries only dimensions set earlier on the
     * tracker through setCustomDimension.
     */
    public void trackEventWithoutDimensions(String category, String action, String label) {
        ExtendedAnalyticsTracker extendedTracker = getExtendedTracker();
        if (null != extendedTracker) {
            extendedTracker.sendEvent(category, action, label);
        } else {
            sendEvent(new HitBuilders.EventBuilder(), category, action, label);
        }

    }
}
