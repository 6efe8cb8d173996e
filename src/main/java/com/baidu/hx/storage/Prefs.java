/*
 * A static wrapper over one private SharedPreferences file. Every method fetches the file again
 * through the current Application and falls back without failing when there is none. Writes use
 * apply(), so a value can be read back at once while the file is written in the background.
 */
package com.baidu.hx.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrelor.reunion.utils.ActivityUtil;
import com.lanrelor.reunion.utils.ReunionLog;

/**
 * The SDK's small persistent store (one SharedPreferences file). It needs no init call: the
 * application context is taken from the running process, so it is ready as soon as the
 * Application exists, that is from initApplication on. Before that, reads give the default and
 * writes are dropped with a log line.
 */
public class Prefs {

    private static final String FILE_NAME = "reunion_hx_prefs";

    /**
     * Looked up on each call (the platform caches the file per context), so it always follows the
     * running Application.
     */
    private static SharedPreferences get() {
        Context app = ActivityUtil.currentApplication();
        return app == null ? null : app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores an Integer as an int and any other value as its string form.
     */
    public static void put(String key, Object value) {
        SharedPreferences sp = get();
        if (sp == null) {
            ReunionLog.error("Prefs put fail, application is not ready! key : " + key);
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Only an Integer gets putInt; a Long or Boolean is stored as a string. getInt on such a
        // key throws ClassCastException, so it must be read back with getString.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // A null value makes putString store null, which the platform treats the same as
            // remove(key).
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sp = get();
        // Before the Application exists this returns defValue, even if a value was stored earlier.
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = get();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void remove(String key) {
        SharedPreferences sp = get();
        if (sp != null) {
            // When the Application is not ready, nothing happens, not even a log line.
            sp.edit().remove(key).apply();
        }
    }
}
