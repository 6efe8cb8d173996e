/*
 * Holds one app's configuration, built by parse from a JSON document with four required sections
 * (appConfig, channel, sdkConfig, privacy) and two optional ones (channelParams,
 * appPermissionConfigs). parse copies each known key into a public field through its setter. It
 * returns null rather than a partial object when the text is empty, a required section is missing
 * or the JSON is malformed. serverUrl, extraTag and appName are never read from the JSON and stay
 * null until their setters are called.
 */
package com.baidu.hx.config;

import android.text.TextUtils;

import com.baidu.hx.permission.AppPermissionConfig;
import com.lanrelor.reunion.utils.ReunionLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig implements Serializable {
    /**
     * Read from appConfig.apcId; CertificateLoader and PayRequester both send it in their server
     * requests.
     */
    public int apcId;
    public int channelId;
    public String appId;
    public String appVersion;
    public String packageName;
    public String oaidCertificateName;
    public String extraTag;
    /**
     * Raw integer from appConfig.screenOrientation, 0 when the key is absent; parse does not check
     * its range.
     */
    public int screenOrientation;
    /**
     * Null unless the top-level channelParams object is present; the parsed object itself is
     * stored, not a copy of it.
     */
    public JSONObject channelParams;
    public String channelName;
    public String reunionSdkVersion;
    public String channelSdkVersion;
    public String serverUrl;
    public String agreement;
    public String policy;
    public String childProtectUrl;
    public String shareSdkUrl;
    public int secondaryChannelId;
    /**
     * Null when the JSON has no appPermissionConfigs array; an empty list when the array is
     * present but every entry was rejected.
     */
    public List<AppPermissionConfig> appPermissionConfigs;
    /**
     * The app's label. parse never reads it; AppInfoHelper fills it from the package manager.
     */
    public String appName;

    /**
     * Returns null for null or empty text. The opt getters never throw for a missing key: absent
     * ints become 0 and absent strings become "". optInt also accepts numeric strings, so
     * {"channelId":"7"} in the channel section yields channelId 7.
     */
    public static AppConfig parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        AppConfig appConfig = new AppConfig();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject jsonObjectSdkConfig = jsonObject.optJSONObject("sdkConfig");
            JSONObject jsonObjectChannel = jsonObject.optJSONObject("channel");
            JSONObject jsonObjectApp = jsonObject.optJSONObject("appConfig");
            JSONObject jsonObjectPrivacy = jsonObject.optJSONObject("privacy");

            // All four sections must be JSON objects; if privacy is missing or is a string, the
            // whole config is rejected even when the other sections are complete.
            if (null == jsonObjectSdkConfig || null == jsonObjectChannel || null == jsonObjectApp || null == jsonObjectPrivacy) {
                return null;
            }

            // Values go through the setters rather than straight into the fields, so any check
            // added to a setter also applies to parsed values.
            appConfig.setApcId(jsonObjectApp.optInt("apcId"));
            appConfig.setAppId(jsonObjectApp.optString("appId"));
            appConfig.setAppVersion(jsonObjectApp.optString("appVersion"));
            appConfig.setPackageName(jsonObjectApp.optString("packageName"));
            appConfig.setScreenOrientation(jsonObjectApp.optInt("screenOrientation"));
            appConfig.setOaidCertificateName(jsonObjectApp.optString("oaidCertificateName"));

            // 解析 channel 字段
            appConfig.setChannelId(jsonObjectChannel.optInt("channelId"));
            appConfig.setChannelName(jsonObjectChannel.optString("channelName"));
            appConfig.setSecondaryChannelId(jsonObjectChannel.optInt("secondaryChannelId"));

            // 解析 sdkConfig 字段
            appConfig.setReunionSdkVersion(jsonObjectSdkConfig.optString("reunionSdkVersion"));
            appConfig.setChannelSdkVersion(jsonObjectSdkConfig.optString("channelSdkVersion"));

            // 解析 privacy 字段
            appConfig.setAgreement(jsonObjectPrivacy.optString("agreement"));
            appConfig.setPolicy(jsonObjectPrivacy.optString("policy"));
            appConfig.setShareSdkUrl(jsonObjectPrivacy.optString("shareSdkUrl"));
            appConfig.setChildProtectUrl(jsonObjectPrivacy.optString("childProtectUrl"));

            // channelParams and appPermissionConfigs are read from the top level of the document,
            // not from inside appConfig.
            JSONObject channelParams = jsonObject.optJSONObject("channelParams");
            if (null != channelParams) {
                appConfig.setChannelParams(channelParams);
            }

            JSONArray appPermissionConfigsJson = jsonObject.optJSONArray("appPermissionConfigs");
            if (null != appPermissionConfigsJson) {
                List<AppPermissionConfig> appPermissionConfigs = new ArrayList<>();
                // Each element is turned back into text and handed to AppPermissionConfig.parse;
                // elements it rejects with null are skipped, so the list can be shorter than the
                // array.
                for (int i = 0; i < appPermissionConfigsJson.length(); ++i) {
                    AppPermissionConfig appPermissionConfig = AppPermissionConfig.parse(appPermissionConfigsJson.get(i).toString());
                    if (null != appPermissionConfig) {
                        appPermissionConfigs.add(appPermissionConfig);
                    }
                }
                appConfig.setAppPermissionConfigs(appPermissionConfigs);
            }
        } catch (JSONException je) {
            // Any JSON error, including malformed top-level text, discards the partly filled
            // object and yields null.
            ReunionLog.printStackTrace(je);
            return null;
        }
        return appConfig;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setAppPermissionConfigs(List<AppPermissionConfig> appPermissionConfigs) {
        this.appPermissionConfigs = appPermissionConfigs;
    }

    public void setChannelParams(JSONObject channelParams) {
        this.channelParams = channelParams;
    }

    public int getApcId() {
        return apcId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Not set by parse; stays null until setServerUrl is called.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    public void setSecondaryChannelId(int secondaryChannelId) {
        this.secondaryChannelId = secondaryChannelId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public List<AppPermissionConfig> getAppPermissionConfigs() {
        return appPermissionConfigs;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        this.channelSdkVersion = channelSdkVersion;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChildProtectUrl(String childProtectUrl) {
        this.childProtectUrl = childProtectUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setOaidCertificateName(String oaidCertificateName) {
        this.oaidCertificateName = oaidCertificateName;
    }

    /**
     * Returns the same JSONObject instance that parse stored, so changes made through it are
     * visible to every holder of this config.
     */
    public JSONObject getChannelParams() {
        return channelParams;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getChildProtectUrl() {
        return childProtectUrl;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public String getOaidCertificateName() {
        return oaidCertificateName;
    }

    public void setReunionSdkVersion(String reunionSdkVersion) {
        this.reunionSdkVersion = reunionSdkVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setShareSdkUrl(String shareSdkUrl) {
        this.shareSdkUrl = shareSdkUrl;
    }

    public String getPolicy() {
        return policy;
    }

    /**
     * Like serverUrl, extraTag is filled only through its setter.
     */
    public String getExtraTag() {
        return extraTag;
    }

    public String getReunionSdkVersion() {
        return reunionSdkVersion;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public int getSecondaryChannelId() {
        return secondaryChannelId;
    }

    public String getShareSdkUrl() {
        return shareSdkUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
