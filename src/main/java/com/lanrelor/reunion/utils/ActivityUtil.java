/*
 * Reads and writes string settings in one private SharedPreferences file. The Context is the last
 * bound activity's application context or, failing that, ActivityThread.currentApplication found
 * by reflection; prefs() resolves it again on every get and put. Without any context, puts are
 * logged and dropped, and gets return the default.
 */
package com.lanrelor.reunion.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small SharedPreferences store of the SDK's settings, bound to the application of the game
 * activity the SDK is handed (init, privacy and permission checks). The store works from initApplication on:
 * before an activity is bound it uses the running process's Application.
 */
public class ActivityUtil {
    private static final String PREFS_NAME = "reunion_sdk";

    private static Context appContext;

    /** Takes the activity's application context for the store. */
    public static void bindActivity(Activity activity) {
        if (activity == null) {
            ReunionLog.error("bindActivity fail, activity is null!");
            return;
        }
        // The application context is kept rather than the activity, so this static field does not
        // hold on to the activity after it ends.
        appContext = activity.getApplicationContext();
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            ReunionLog.error(String.format("putString fail, no context, key : %s", key));
            return;
        }
        // apply writes to disk asynchronously, so the call returns before the value is stored;
        // later reads in this process already see it.
        prefs.edit().putString(key, value).apply();
    }

    /** The stored value, or defValue when nothing is stored or no context is known yet. */
    public static String getString(String key, String defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    private static SharedPreferences prefs() {
        Context context = appContext != null ? appContext : currentApplication();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The process's Application, which exists before any activity is bound. */
    public static Context currentApplication() {
        try {
            // ActivityThread is hidden platform API reached by reflection. Any failure to find or
            // call it is logged and gives null, which makes gets return their default.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            ReunionLog.printStackTrace(e);
            return null;
        }
    }
}
