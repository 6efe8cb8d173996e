package com.baidu.hx.logging;

import android.util.Log;

public class Logger {

    public static String TAG = "DemoSdkCN";

    public static boolean debug = false;

    public static void logException(Exception e) {
        if (isDebug() && e != null) {
            e.printStackTrace();
        }
    }

    public static boolean isDebug() {
        return Logger.debug;
    }

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void debug(String log) {
        if (isDebug()) {
            Log.d(TAG, log);
        }
    }
    
    public static void error(String log) {
        Log.e(TAG, log);
    }

    public static void warn(String warn) {
        Log.w(TAG, warn);
    }
    
    public static void info(String log) {
		Log.i(TAG, log);
    }
}
