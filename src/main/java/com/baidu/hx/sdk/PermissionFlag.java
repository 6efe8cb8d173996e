package com.baidu.hx.sdk;

import com.baidu.hx.storage.Prefs;

/**
 * Persists a one-way granted flag. Only a stored value of 1 counts as granted, and nothing here
 * sets it back.
 */
public class PermissionFlag {

    private static final String KEY = "reunionPermissionFlag";

    static {
        load();
    }

    public static boolean isGranted() {
        return 1 == Prefs.getInt(KEY, 0);
    }

    public static void load() {
        // Reads the stored flag; the value is not used
        Prefs.getInt(KEY, 0);
    }

    public static void grant() {
        Prefs.put(KEY, 1);
    }
}
