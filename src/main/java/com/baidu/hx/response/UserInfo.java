/*
 * Holds a user reply that parse fills in: ret and msg come from the top level, the profile fields
 * from a nested data object, and the getters return them unchanged.
 */
package com.baidu.hx.response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    public int resultCode;
    public String message;
    public String userName;
    public String openId;
    public int regType;
    public int channelId;
    public int identityType;
    public int age;
    public int allowOnlineMinute;
    public String mobile;
    public JSONObject channelUserInfo;

    public UserInfo() {
    }

    public int getAge() {
        return this.age;
    }

    public int getAllowOnlineMinute() {
        return this.allowOnlineMinute;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public JSONObject getChannelUserInfo() {
        return this.channelUserInfo;
    }

    public int getIdentityType() {
        return this.identityType;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getMessage() {
        return this.message;
    }

    public String getOpenId() {
        return this.openId;
    }

    public int getRegType() {
        return this.regType;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getUserName() {
        return this.userName;
    }


    public void parse(final JSONObject result) {
        if (result == null) return;
        try {
            // The opt reads never throw: a missing ret gives 0, a missing msg gives "", and
            // numeric strings are coerced, so "ret":"1000" yields 1000.
            this.resultCode = result.optInt("ret");
            this.message = result.optString("msg");
            // Only this lookup can throw; without a data object every profile field keeps its
            // prior value, which is null or 0 on a fresh object.
            JSONObject info = result.getJSONObject("data");
            this.userName = info.optString("userName");
            this.openId = info.optString("openId");
            this.regType = info.optInt("regType");
            this.channelId = info.optInt("channelId");
            this.identityType = info.optInt("identityType");
            this.age = info.optInt("age");
            this.allowOnlineMinute = info.optInt("allowOnlineMinute");
            this.mobile = info.optString("mobile");
            // Null when channelUserInfo is absent or is not a JSON object, unlike the string
            // fields, which fall back to "".
            this.channelUserInfo = info.optJSONObject("channelUserInfo");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
