/*
 * Stores the last real-name verification in a private preferences file named bdp_realname. The
 * info is read back by getRealNameInfo.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last real-name verification on the device: its key and its info.
 */
public class AuthUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bdp_realname", Context.MODE_PRIVATE);
    }

    public static void saveRealNameInfo(Context context, String key, String info) {
        // apply writes to disk asynchronously, but a following getRealNameInfo already sees the
        // new value in memory. The key is stored but not read back by this class.
        prefs(context).edit().putString("key", key).putString("info", info).apply();
    }

    public static String getRealNameInfo(Context context) {
        // null when nothing has been saved yet.
        return prefs(context).getString("info", null);
    }
}
