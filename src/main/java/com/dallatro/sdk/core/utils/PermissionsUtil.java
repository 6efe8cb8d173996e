/*
 * Checks a list of runtime permissions against this app's grants and stops at the first one that
 * is not granted.
 */
package com.dallatro.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks.
 */
public class PermissionsUtil {

    /**
     * True only when every named permission is granted to this app. A null context or list gives
     * false.
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            // An empty list skips the loop and returns true.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
