/*
 * Wraps one process-wide SharedPreferences file that init must open before any read or write takes
 * effect. Until then isReady is false, getString returns the caller's default, and putValue,
 * contains and remove do nothing.
 */
package com.baidu.hx.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 功能描述：本地的配置
 */
public class PreferenceStore {

    public static SharedPreferences prefs;
    public static String prefsName = "BokeOrion";

    public static void init(Context context) {
        if (context == null) return;
        try {
            // The null check keeps the first opened instance, so later init calls with another
            // context change nothing.
            if (prefs == null) prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(String key, String defaultValue) {
        if (!isReady()) return defaultValue;
        return prefs.getString(key, defaultValue);
    }


    public static void putValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) return;
        if (value == null) return;
        if (!isReady()) return;

        SharedPreferences.Editor editor = prefs.edit();
        // Types outside these five fall through to toString, so a Double 1.5 is stored as the
        // string "1.5" and must be read back with getString.
        if (value instanceof String) editor.putString(key, (String) value);
        else if (value instanceof Integer) editor.putInt(key, (int) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (float) value);
        else if (value instanceof Long) editor.putLong(key, (long) value);
        else editor.putString(key, value.toString());
        editor.apply();
    }

    public static boolean contains(String key) {
        return isReady() && prefs.contains(key);
    }

    public static void remove(String key) {
        if (contains(key)) prefs.edit().remove(key).apply();
    }

    public static boolean isReady() {
        return prefs != null;
    }
}
