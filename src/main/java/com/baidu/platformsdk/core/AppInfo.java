/*
 * Holds, for the whole process, the game's app id and a random session id, and reads the channel
 * id from the manifest meta-data.
 */
package com.baidu.platformsdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * The game as the platform knows it: the app id set at init, one session id per process, and the
 * distribution channel id from the manifest meta-data "bdp_channel_id" ("" when absent).
 */
public class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();
    /**
     * Generated once when the class loads, so every call in the same process returns the same id,
     * and a new process gets a new one.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * null until setAppId is called at init.
     */
    private String appId;

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("bdp_channel_id");
            // String.valueOf also turns a numeric meta-data value, which the manifest parser may
            // store as a number, into text.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
