// Stand-in for the base library's EverforthEasyTracker (an analytics service): takes the activity starts and stops it is told of and sends nothing.
package com.apparelweb.libv2.util;

import android.app.Activity;

public class EverforthEasyTracker {

    public static void setEnabled(boolean enable) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
