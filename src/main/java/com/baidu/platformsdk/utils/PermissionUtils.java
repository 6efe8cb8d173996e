/*
 * Checks whether the app may install packages and, when it may not, opens the system page where
 * the player allows it for this package.
 */
package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Install permission for downloaded apks: when it is missing (Android 8 and later), the settings
 * page where the player grants it is opened and false is returned.
 */
public class PermissionUtils {

    public static boolean checkApkInstallPermission(Activity activity) {
        // Before Android 8 there is no per-app install permission to check, so the answer is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || activity.getPackageManager().canRequestPackageInstalls()) {
            return true;
        }
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())));
        // false means the player has been sent to settings. The caller has to check again later,
        // and each false result opens the page again.
        return false;
    }
}
