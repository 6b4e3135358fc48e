/*
 * Extends the host analytics callback with screen, custom-dimension and event methods, including
 * one that takes a whole list of dimensions, so the reporter can hand hits over instead of sending
 * them to GA itself.
 */
package com.ixvano.android.dpointsdk.model;

import com.ixvano.android.dpointsdk.AnalyticsTracker;

import java.util.List;

public interface ExtendedAnalyticsTracker extends AnalyticsTracker
{
    void sendScreen(String label, String screenUrl);

    void sendCustomDimension(CustomDimension custom);

    void sendEvent(String category, String action, String label);

    void sendEventWithDimensions(String category, String action, String label, List<CustomDimension> custom);
}
