package com.baidu.hx.message2;

import android.text.TextUtils;

import com.baidu.hx.logging.Logger;
import com.dallatro.sdk.core.utils.CompressUtil;

import org.json.JSONObject;

public class RequestMessage {

    public String appId;
    public String body;
    public String data;
    public String cachedJson;

    public RequestMessage() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String toJson() {
        if (!TextUtils.isEmpty(cachedJson)) {
            return cachedJson;
        }

        try {
            String compressData = CompressUtil.zlibCompress(getBody());
            if (compressData == null) {
                Logger.error("requestMsg compress error.");
                return null;
            }

            JSONObject dataValue = new JSONObject();
            dataValue.put("appId", getAppId());
            dataValue.put("data", compressData);
            cachedJson = dataValue.toString();
        } catch (Exception e) {
            Logger.logException(e);
        }

        return cachedJson;
    }
}
