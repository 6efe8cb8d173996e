/*
 * Wraps android.util.Log under a single tag; a process-wide static flag decides at each call
 * whether debug lines are written.
 */
package com.dallatro.sdk.core.utils;

import android.util.Log;

/**
 * Log output of the shared core utilities. Errors are always written; debug lines only after
 * setDebug(true), which the reporter applies from its options at init.
 */
public class LogUtil {

    public static final String TAG = "OrionCore";

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String msg) {
        if (debug) {
            // String.valueOf writes a null message as the text null.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
