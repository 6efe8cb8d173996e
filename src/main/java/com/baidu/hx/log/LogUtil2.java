/*
 * Static log helpers: exception traces go to ReunionLog only while enabled is true, whereas error
 * strings always go to the Android log under TAG.
 */
package com.baidu.hx.log;

import android.util.Log;

import com.lanrelor.reunion.utils.ReunionLog;

public class LogUtil2 {
    public static boolean enabled = false;
    public static String TAG = "GaiaAppDemo";

    public static void logException(Exception exception) {
        if (!enabled || exception == null) {
            return;
        }
        ReunionLog.printStackTrace(exception);
    }

    public static void logError(String error) {
        Log.e(TAG, error);
    }
}
