/*
 * Routes SDK logging through a static front: each helper maps to an Android Log level and passes
 * through print. print drops messages below the global minLevel and prefixes the tag with
 * "dpointsdk ". setLevel changes that threshold for all callers at once.
 */
package com.ixvano.android.dpointsdk.log;

import android.util.Log;

/**
 * ログ出力を扱う
 */
public class DpointLog {
    /**
     * Defaults to VERBOSE, so everything prints until setLevel raises it.
     */
    private static int minLevel = Log.VERBOSE;

    public static void setLevel(int minLevel) {
        DpointLog.minLevel = minLevel;
    }

    private static void print(int level, String tag, String msg) {
        // Compares Android's numeric levels: with minLevel INFO (4), a DEBUG (3) message is
        // dropped.
        if (level < minLevel) {
            return;
        }
        tag = "dpointsdk " + tag;
        // Levels other than the five listed pass the filter but print nothing.
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
        }
    }

    public static void debug(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void logErrorTrace(String tag, String error, Throwable throwable)
    {
        logError(tag, error);
        // The stack trace is printed regardless of minLevel.
        throwable.printStackTrace();
    }

    public static void logStart(String tag, String message) {
        print(Log.VERBOSE, tag, message + " START");
    }

    public static void logWarnTrace(String tag, String warn, Throwable throwable)
    {
        logWarn(tag, warn);
        throwable.printStackTrace();
    }

    public static void logError(String tag, String error)
    {
        print(Log.ERROR, tag, error);
    }

    public static void logEnd(String tag, String message) {
        print(Log.VERBOSE, tag, message + " END");
    }

    public static void logEndError(String tag, String message) {
        print(Log.VERBOSE, tag, message + " END ERROR HAPPENED");
    }

    public static void logInfo(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    public static void logDebug(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void logWarn(String tag, String warn)
    {
        print(Log.WARN, tag, warn);
    }

}
