/*
 * Parses a user profile from the data object of an API result into public fields. These cover ids
 * and tokens, names, mobile, several integer flags and types, age, and a nested channel user
 * object. parse has to run before the getters return anything other than defaults.
 */
package com.baidu.hx.response2;

import com.baidu.hx.api2.ApiResponse;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends ApiResponse {

    public int userId;
    public String openId;
    public String openToken;
    public String userName;
    public String nickName;
    public String mobile;
    public int identityType;

    public int age;
    public int pwdFlag;
    public int regType;
    public int behaveType;
    public JSONObject channelUserInfo;


    @Override
    public void parse(JSONObject result) {
        // Null input returns before super.parse, so every field keeps its default: 0 for ints,
        // null for strings and for the object.
        if (result == null) {
            return;
        }

        super.parse(result);

        try {
            // When data is absent or is not an object, the exception is logged and nothing below
            // runs, so all fields stay at their defaults.
            JSONObject data = result.getJSONObject("data");
            // An absent key gives 0 for ints and an empty string for strings, so after a
            // successful parse an omitted string field holds an empty string rather than null.
            userId = data.optInt("userId");
            openId = data.optString("openId");
            openToken = data.optString("openToken");
            userName = data.optString("userName");
            nickName = data.optString("nickName");
            mobile = data.optString("mobile");
            identityType = data.optInt("identityType");
            age = data.optInt("age");
            pwdFlag = data.optInt("pwdFlag");
            regType = data.optInt("regType");
            behaveType = data.optInt("behaveType");
            // channelUserInfo is null when the key is absent or holds something other than an
            // object.
            channelUserInfo = data.optJSONObject("channelUserInfo");
        } catch (JSONException ex) {
            ReunionLog.printStackTrace(ex);
        }
    }

    public int getAge() {
        return age;
    }

    public int getBehaveType() {
        return behaveType;
    }

    public JSONObject getChannelUserInfo() {
        return channelUserInfo;
    }

    public int getIdentityType() {
        return identityType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public int getPwdFlag() {
        return pwdFlag;
    }

    public int getRegType() {
        return regType;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
