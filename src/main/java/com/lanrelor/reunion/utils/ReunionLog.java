/*
 * Wraps android.util.Log under the single tag ReunionSDK; String.valueOf passes a null message on
 * as the text null.
 */
package com.lanrelor.reunion.utils;

import android.util.Log;

/**
 * The SDK's log. Debug and info lines are printed only when ReunionConfig asks for it through
 * setPrintLog; warnings, errors and stack traces are always printed.
 */
public class ReunionLog {
    private static final String TAG = "ReunionSDK";
    /**
     * Static and off by default, so debug and info output stays silent until setPrintLog(true) is
     * called.
     */
    private static boolean printLog = false;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void i(String msg) {
        if (printLog) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (printLog) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable e) {
        // The throwable's toString becomes the message, and its stack trace is logged with it.
        Log.e(TAG, String.valueOf(e), e);
    }
}
