/*
 * Holds one request envelope: app identity, login credentials, the functional message, device
 * info, a timestamp and a signature. ApiClient sets the fields, calls updateTimestamp, then
 * signParams, then toJsonString for the POST body. Signing before all fields are set, or sending
 * before signing, leaves a signature that does not match the body or no signature at all.
 */
package com.baidu.hx.api2;

import com.baidu.hx.device.BaseMessage;
import com.baidu.hx.device.DeviceInfo;
import com.baidu.hx.util.SignUtils;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
    // 请求协议号
    private int msgType;
    // 游戏id
    private String appId;
    // 渠道id
    private int channelId;
    // 二级渠道id
    private int secondaryChannelId;
    // openId
    private String openId;
    // openToken
    private String openToken;
    // 游戏版本号
    private String appVersion;
    // sdk版本
    private String reunionSdkVersion;
    // 渠道接入sdk版本
    private String channelSdkVersion;
    // 报文对象
    private BaseMessage funcMsg;
    // 机器特征值
    private DeviceInfo baseMsg;
    // 时间戳，参与签名
    private long timestamp;
    // 签名
    private String sign;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setSecondaryChannelId(int secondaryChannelId) {
        this.secondaryChannelId = secondaryChannelId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setReunionSdkVersion(String sdkVersion) {
        this.reunionSdkVersion = sdkVersion;
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        this.channelSdkVersion = channelSdkVersion;
    }

    public void setBaseMsg(DeviceInfo baseMsg) {
        this.baseMsg = baseMsg;
    }

    public void setFuncMsg(BaseMessage message) {
        this.funcMsg = message;
    }

    public BaseMessage getFuncMsg() {
        return funcMsg;
    }

    /**
     * Milliseconds since the epoch; signParams includes this value, so call this first.
     */
    public void updateTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }

    public String getSign() {
        return sign;
    }

    /**
     * The TreeMap orders keys by name, so the map's contents do not depend on insertion order.
     * Message fields from funcMsg.toMap() are added last and replace any envelope key with the
     * same name. baseMsg and sign are not part of the signed map, and null string fields go in as
     * null. funcMsg must be set, or the toMap call throws a NullPointerException.
     */
    public void signParams() {
        Map<String, Object> params = new TreeMap<>();
        params.put("msgType", msgType);
        params.put("appId", appId);
        params.put("channelId", channelId);
        params.put("secondaryChannelId", secondaryChannelId);
        params.put("openId", openId);
        params.put("openToken", openToken);
        params.put("appVersion", appVersion);
        params.put("reunionSdkVersion", reunionSdkVersion);
        params.put("channelSdkVersion", channelSdkVersion);
        params.put("timestamp", timestamp);
        params.putAll(funcMsg.toMap());
        sign = SignUtils.sign(params, SDKConfig.sdkKey);
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Null string fields, except appId, are written as "", and a null baseMsg or funcMsg is
     * written as an empty object. If signParams has not run, sign is null and org.json leaves the
     * "sign" key out. A JSONException is logged, and the object built up to that point is
     * returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", msgType)
                    .put("appId", appId)
                    .put("channelId", channelId)
                    .put("secondaryChannelId", secondaryChannelId)
                    .put("openId", openId == null ? "" : openId)
                    .put("openToken", openToken == null ? "" : openToken)
                    .put("appVersion", appVersion == null ? "" : appVersion)
                    .put("reunionSdkVersion", reunionSdkVersion == null ? "" : reunionSdkVersion)
                    .put("channelSdkVersion", channelSdkVersion == null ? "" : channelSdkVersion)
                    .put("baseMsg", baseMsg == null ? new JSONObject() : baseMsg.toJson())
                    .put("funcMsg", funcMsg == null ? new JSONObject() : funcMsg.toJson())
                    .put("timestamp", timestamp)
                    .put("sign", getSign());

        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
