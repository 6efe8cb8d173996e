/*
 * A static bridge from the reporter to an ad-attribution SDK, in the form it takes with none
 * present. hasAdSDK is false, getAdInfo is null, and the event and lifecycle methods do nothing.
 * It keeps the init parameters in sdkParams, which getAdId and getAdMediaId read, and session info
 * in INFO through setInfo. requestAppUpdateUrl always answers with ERROR_NO_AD_SDK through a
 * main-thread Handler.
 */
package com.dallatro.orion.sdk.core.module.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.hx.logging.Logger;
import com.pelranor.common.DeviceUtil2;

import org.json.JSONObject;

/**
 * The reporter's link to an ad-attribution SDK. No ad SDK is packaged with this build, so
 * {@link #hasAdSDK()} is false: lifecycle calls and events have nowhere to go, there is no ad
 * section in reports, and the media id comes from the init options or from assets/ad_config.json
 * ({"mediaId": n}).
 */
public class AdHelper {

    /** Error code passed to callers of ad-SDK requests when no ad SDK is present. */
    public static final int ERROR_NO_AD_SDK = -1;

    /**
     * Replaced, not merged, by each init. Before init it is empty, so the getters return their
     * defaults.
     */
    private static JSONObject sdkParams = new JSONObject();
    private static final JSONObject INFO = new JSONObject();

    public static boolean hasAdSDK() {
        return false;
    }

    /**
     * Keeps the reporter's init parameters (appId, appVersion and, when options were given,
     * serverMode, printLog, mediaId, adId).
     */
    public static void init(Context context, JSONObject params) {
        // A null argument resets it to an empty object, so later optInt calls never meet null.
        sdkParams = params == null ? new JSONObject() : params;
    }

    /**
     * Keeps a piece of session info (such as the IP lookup answer) for the ad SDK.
     */
    public static void setInfo(String key, JSONObject value) {
        try {
            // A null key makes put throw. The exception is logged and the info dropped.
            INFO.put(key, value);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The ad section of reports; null without an ad SDK, so reports carry none.
     */
    public static JSONObject getAdInfo() {
        return null;
    }

    /**
     * The ad source id given at init (ReportRequest adId), 0 when none.
     */
    public static int getAdId() {
        // optInt also converts numeric strings, so "12" gives 12. Missing or non-numeric values
        // give 0.
        return sdkParams.optInt("adId", 0);
    }

    /**
     * The media id given at init (ReportRequest mediaId) when positive, else the local one.
     */
    public static int getAdMediaId(Context context) {
        int mediaId = sdkParams.optInt("mediaId", 0);
        // For example, a mediaId of 0 or -3 at init falls back to the asset value, while 7 is
        // returned as is.
        return mediaId > 0 ? mediaId : getLocalMediaId(context);
    }

    /**
     * mediaId from assets/ad_config.json, as DeviceUtil2 reads it; 0 when the file, its JSON or
     * the key is missing.
     */
    public static int getLocalMediaId(Context context) {
        // A null context gives 0 without reading the assets.
        return context == null ? 0 : DeviceUtil2.getMediaId(context);
    }

    /**
     * The sub channel the ad SDK attributes the install to; "" without an ad SDK.
     */
    public static String getSubChannelId(Context context) {
        return "";
    }

    /**
     * Asks the ad SDK for the app update link. Without one, callback gets (on the main thread) a
     * message with arg1 {@link #ERROR_NO_AD_SDK} and a reason in obj.
     */
    public static void requestAppUpdateUrl(Handler.Callback callback) {
        // The message is posted to the main looper, so callback runs later on the main thread even
        // when this is called from it.
        new Handler(Looper.getMainLooper(), callback)
                .obtainMessage(0, ERROR_NO_AD_SDK, 0, "no ad SDK present").sendToTarget();
    }

    /**
     * Events for the ad SDK; nothing to forward without one.
     */
    public static void reportEvent(int cpUserId, String eventName, JSONObject params, boolean extra) {
    }

    // Lifecycle forwarding for the ad SDK; nothing to forward without one.

    public static void attachApplication(Application application) {
    }

    public static void onActivityCreate(Activity activity) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static void onActivityFinish(Activity activity) {
    }

    public static void onActivityDestroy(Activity activity) {
    }
}
