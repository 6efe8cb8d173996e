/*
 * Holds process-wide server settings in static fields. initServerConfig may overwrite the three
 * base URLs once from a JSON object, serverMode picks which of them getBaseUrl returns, and
 * getHandleMsgUrl appends the message path to that base.
 */
package com.lanrelor.reunion.core.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKConfig {

    public static String sdkKey = "yhfxjxcvojwocgmwwc";

    public static ServerMode serverMode = ServerMode.PROD;

    public static String channelFileName = "reunion_channel.json";

    private static String testUrl = "http://staging.example";

    private static String prodUrl = "https://service.example";

    private static String directUrl = "https://edge.example";

    public static String getHandleMsgUrl() {
        String baseUrl = getBaseUrl();
        return baseUrl + "/api/data/handleMsg";
    }

    /**
     * Succeeds at most once. initialized is set only after the whole block has parsed, so a call
     * that fails can be retried. A blank or absent URL key keeps the current default.
     */
    public static void initServerConfig(JSONObject initJsonData) {
        if (initialized) {
            ReunionLog.warn("initServerConfig has success, can not init again!");
            return;
        }
        try{
            // getJSONObject throws JSONException when serverConfig is missing; the catch handles
            // it and initialized stays false.
            JSONObject sdkServerConfig = initJsonData.getJSONObject("serverConfig");
            if (null == sdkServerConfig || TextUtils.isEmpty(sdkServerConfig.toString())) {
                ReunionLog.error("initServerConfig fail, serverConfig is null!");
                return;
            }
            String testUrlStr = sdkServerConfig.optString("testUrl");
            if (!CommonUtil.isBlank(testUrlStr)) {
                testUrl = testUrlStr;
            }
            String prodUrlStr = sdkServerConfig.optString("prodUrl");
            if (!CommonUtil.isBlank(prodUrlStr)) {
                prodUrl = prodUrlStr;
            }
            String directUrlStr = sdkServerConfig.optString("directUrl");
            if (!CommonUtil.isBlank(directUrlStr)) {
                directUrl = directUrlStr;
            }
            initialized = true;
        }
        catch (JSONException json_ex) {
            ReunionLog.printStackTrace(json_ex);
        }
    }

    private static String getBaseUrl(){
        // TEST and any other mode fall through to testUrl.
        if (ServerMode.PROD == serverMode) {
            return prodUrl;
        } else if (ServerMode.DIRECT == serverMode) {
            return directUrl;
        }
        return testUrl;
    }

    /**
     * It is declared after the methods that use it, which Java allows for static fields read
     * inside methods.
     */
    private static boolean initialized = false;

    @Keep
    public static ServerMode getServerMode() {
        return SDKConfig.serverMode;
    }
}
