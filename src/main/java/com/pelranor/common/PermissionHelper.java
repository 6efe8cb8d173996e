/*
 * Decides whether to ask for a runtime permission and throttles repeat requests with a
 * per-permission expiry time, in seconds, stored through DeviceUtil2. markPermissionRequested sets
 * the expiry and isPermissionRequestRecent compares against it, so both must build the same
 * preference key.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionHelper {
    /**
     * 确认指定权限是否需要进行申请
     */
    public static boolean shouldRequestPermission(Activity aActivity, String aPermissionName) {
        if (!aActivity.isTaskRoot() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // 如果权限已通过, 不显示权限请求.
        if (ContextCompat.checkSelfPermission(aActivity, aPermissionName) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // 在有效期内已申请过, 就不再申请.
        return !isPermissionRequestRecent(aActivity, aPermissionName);
    }

    public static boolean isPermissionRequestRecent(Activity aActivity, String aPermissionName) {
        long now = System.currentTimeMillis() / 1000;
        long lastRequest = DeviceUtil2.getLongPref(aActivity,
                "permission_req_expire_timestamp_" + aPermissionName);

        // Example: a request marked at 1,000,000 s expires at 1,172,800. A check at 1,100,000
        // counts as recent, while one at 1,172,800 does not.
        return now < lastRequest;
    }

    /**
     * 标记指定权限已申请过了
     */
    public static void markPermissionRequested(Activity aActivity, String aPermissionName) {
        // 确保2天内不用再申请了 60*60*24*2
        long expireTs = System.currentTimeMillis() / 1000 + 172800;

        DeviceUtil2.putLongPref(aActivity, "permission_req_expire_timestamp_" + aPermissionName, expireTs);
    }
}
