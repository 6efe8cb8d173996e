/*
 * Keeps one static AppConfig. initAppInfo and updateAppInfo parse JSON into a new one that
 * replaces the old, and the getters read it; most of them give an empty or null result while it is
 * unset. initAppInfo also sets the app name from the package manager label. A certificate file
 * path is stored separately through ActivityUtil.
 */
package com.lanrelor.reunion.core.helper;

import android.content.Context;

import androidx.annotation.Keep;

import com.baidu.hx.config.AppConfig;
import com.lanrelor.reunion.core.constant.Constants;
import com.lanrelor.reunion.utils.ActivityUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoHelper {

    private static AppConfig appInfo;

    public static AppConfig getAppInfo() {
        return appInfo;
    }

    /**
     * paramsJson must not be null, since toString is called on it. With a null context, the app
     * name is left as parsed.
     */
    public static AppConfig initAppInfo(Context context, JSONObject paramsJson) {
        appInfo = AppConfig.parse(paramsJson.toString());
        if (null != context) {
            initAppName(context);
        }
        return appInfo;
    }

    public static AppConfig updateAppInfo(JSONObject infoJson) {
        // Replaces the whole object without running initAppName again, so the label that method
        // set is not reapplied.
        appInfo = AppConfig.parse(infoJson.toString());
        return appInfo;
    }

    private static void initAppName(Context context) {
        try {
            // Catching Throwable means any failure here is only logged, and the parsed config is
            // kept.
            String appName = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
            appInfo.setAppName(appName);
        }
        catch (Throwable th) {
            ReunionLog.error(String.format("init appName fail, errMsg : %s", th.toString()));
            ReunionLog.printStackTrace(th);
        }
    }

    public static void saveMsaCertFilePath(String filePath) {
        ActivityUtil.putString("msaCertFilePath", filePath);
    }

    public static String getMsaCertFilePath() {
        // Uses the same key as saveMsaCertFilePath; a path that was never saved comes back as an
        // empty string.
        return ActivityUtil.getString("msaCertFilePath", "");
    }

    @Keep
    public static JSONObject getAppConfig() {
        JSONObject result = new JSONObject();
        if (null != appInfo) {
            try {
                result.put(Constants.KEY_USER_AGREEMENT, appInfo.getAgreement());
                result.put(Constants.KEY_PRIVACY_POLICY, appInfo.getPolicy());
            }
            catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
        }
        return result;
    }

    @Keep
    public static String getAppName() {
        if (null == appInfo) {
            return "";
        } else {
            return appInfo.getAppName();
        }
    }

    @Keep
    public static JSONObject getChannelParams() {
        if (null != appInfo) {
            return appInfo.getChannelParams();
        }
        return null;
    }

    @Keep
    public static int getScreenOrientation() {
        // Unlike the other getters, this one has no null check, so initAppInfo or updateAppInfo
        // must run first.
        return appInfo.getScreenOrientation();
    }
}
