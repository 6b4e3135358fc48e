// Stand-in for the base library's Log: android.util.Log with debug and verbose lines only in debug mode.
package com.apparelweb.libv2.util;

public class Log {

    public static boolean isDebugMode = false;

    public static void d(String tag, String msg) {
        if (isDebugMode) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (isDebugMode) {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
