/*
 * Instances are made only by fromJson, which reads seven string keys with optString. Every field
 * stays a string, the time included, and only realNameInfo can change afterwards.
 */
package com.baidu.platformsdk.account.realname.model;

import org.json.JSONObject;

/**
 * A real-name answer from the platform or its page: Status "0" means not verified (AuthUrl is the
 * page); otherwise LimitFlag "1" marks a limited (minor) player. RealNameKey and RealNameInfo are
 * kept on the device; RealNameTime is the verification time in ms.
 */
public class RealNameAuthResult {

    private String status;
    private String authUrl;
    private String message;
    private String limitFlag;
    private String realNameKey;
    private String realNameInfo;
    private String realNameTime;

    /** Parses the JSON; missing keys read as "" (LimitFlag as "0"). Throws on text that is not JSON. */
    public static RealNameAuthResult fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            RealNameAuthResult result = new RealNameAuthResult();
            // optString turns a non-string value into its text; a number 0 gives "0". Status
            // therefore compares the same whether the server sends it as a number or as a string.
            result.status = object.optString("Status");
            result.authUrl = object.optString("AuthUrl");
            result.message = object.optString("Message");
            // LimitFlag is the only key with a default, so an answer without it counts as not
            // limited.
            result.limitFlag = object.optString("LimitFlag", "0");
            result.realNameKey = object.optString("RealNameKey");
            result.realNameInfo = object.optString("RealNameInfo");
            result.realNameTime = object.optString("RealNameTime");
            return result;
        } catch (Exception e) {
            // JSON errors become an unchecked IllegalArgumentException that keeps the cause, so
            // callers need no checked handler.
            throw new IllegalArgumentException(e);
        }
    }

    public String getStatus() {
        return status;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getLimitFlag() {
        return limitFlag;
    }

    public String getRealNameKey() {
        return realNameKey;
    }

    public String getRealNameInfo() {
        return realNameInfo;
    }

    public void setRealNameInfo(String realNameInfo) {
        this.realNameInfo = realNameInfo;
    }

    public String getRealNameTime() {
        return realNameTime;
    }
}
