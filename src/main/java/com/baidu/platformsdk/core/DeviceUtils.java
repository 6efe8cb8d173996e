/*
 * Static helpers for the network state, a root check and a hashed per-app device id.
 */
package com.baidu.platformsdk.core;

import android.content.Context;
import android.provider.Settings;

import com.dallatro.sdk.core.utils.Md5Helper;
import com.dallatro.sdk.core.utils.NetUtil;

import java.io.File;

/**
 * Device facts the platform sends or relies on.
 */
public class DeviceUtils {

    /** True when a connected network is active. */
    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.isNetworkConnected(context);
    }

    /** True when an su binary is found in the usual places. */
    public static boolean isRooted() {
        // Only checks whether the file exists in these four directories, so an su binary anywhere
        // else is not found.
        for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** A stable id of this device for this app: MD5 hex of ANDROID_ID and the package name. */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Putting the package name in the hash makes the id differ between apps on the same
        // device. A null ANDROID_ID becomes the text "null" in the hashed input.
        return Md5Helper.encrypt(androidId + "/" + context.getPackageName());
    }
}
