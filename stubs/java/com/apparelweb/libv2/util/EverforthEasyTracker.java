// Stand-in for the base library's EverforthEasyTracker (an analytics service): keeps which activities were started and sends nothing.
package com.apparelweb.libv2.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class EverforthEasyTracker {

    private static boolean enabled = true;
    private static final List<String> startedScreens = new ArrayList<>();

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static synchronized void onStart(Activity activity) {
        if (enabled) {
            startedScreens.add(activity.getClass().getSimpleName());
        }
    }

    public static synchronized void onStop(Activity activity) {
        startedScreens.remove(activity.getClass().getSimpleName());
    }
}
