package com.baidu.hx.sdk;

import com.baidu.hx.storage.Prefs;

/**
 * Persists a one-way accepted flag. Only a stored value of 1 counts as accepted, and nothing here
 * sets it back.
 */
public class PrivacyFlag {

    private static final String KEY = "reunionPrivacyFlag2";

    static {
        load();
    }

    public static boolean isAccepted() {
        return 1 == Prefs.getInt(KEY, 0);
    }

    public static void load() {
        // Reads the stored flag; the value is not used
        Prefs.getInt(KEY, 0);
    }

    public static void accept() {
        Prefs.put(KEY, 1);
    }
}
