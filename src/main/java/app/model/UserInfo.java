/*
 * Account response model. After the superclass parse, it copies the nested data object into
 * identity, profile and anti-addiction fields. Absent int keys become 0, absent string keys become
 * empty strings, and an absent channelUserInfo becomes null.
 */
package app.model;

import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.hx.api2.ApiResponse;

/**
 * 账户信息
 *
 * <p>User account information</p>
 */
public class UserInfo extends ApiResponse {
    /**
     * 用户id
     */
    private int userId;
    /**
     * 用户联合开放Id
     */
    private String openId;
    /**
     * 联合开放token
     */
    private String openToken;
    /**
     * 用户名称
     */
    private String userName;
    /**
     * 显示的用户名称
     */
    private String nickName;
    /**
     * 电话号码
     */
    private String mobile;
    /**
     * 实名认证状态
     */
    private int identityType;
    /**
     * 年龄
     */
    private int age;
    /**
     * 有无密码
     */
    private int pwdFlag;
    /**
     * 账号类型
     */
    private int regType;
    /**
     * 账号防沉迷行为类型
     */
    private int behaveType;
    /**
     * 渠道用户信息
     */
    private JSONObject channelUserInfo;

    @Override
    public void parse(JSONObject data) {
        if (data == null) return;

        super.parse(data);
        try {
            // getJSONObject throws before any assignment when data is missing. The exception is
            // logged and every field keeps its Java default: 0, or null for strings and objects.
            JSONObject jsonData = data.getJSONObject("data");

            // optInt truncates doubles, so a userId sent as 12.7 becomes 12. A missing userId
            // becomes 0.
            this.userId = jsonData.optInt("userId");
            this.openId = jsonData.optString("openId");
            this.openToken = jsonData.optString("openToken");
            this.userName = jsonData.optString("userName");
            this.nickName = jsonData.optString("nickName");
            this.mobile = jsonData.optString("mobile");
            // 0 means either an explicit 0 or an absent key, so callers cannot tell the two apart.
            this.identityType = jsonData.optInt("identityType");
            this.age = jsonData.optInt("age");
            this.pwdFlag = jsonData.optInt("pwdFlag");
            this.regType = jsonData.optInt("regType");
            this.behaveType = jsonData.optInt("behaveType");
            // null when the key is absent or its value is not a JSON object, so getChannelUserInfo
            // needs a null check.
            this.channelUserInfo = jsonData.optJSONObject("channelUserInfo");

        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
    }

    public int getAge() {
        return age;
    }

    /**
     * 获取账号防沉迷行为类型
     */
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
