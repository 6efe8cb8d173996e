/*
 * Keeps the logged-in user's fields for the cache. Every field is set only by a constructor and
 * read through a getter. The shorter constructor forwards to the full one with cpUserId 0. The
 * channel user info enters as a JSONObject and comes back as a freshly parsed JSONObject on every
 * read.
 */
package com.lanrelor.reunion.core.bean.cache;

import com.lanrelor.reunion.utils.ReunionLog;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user as cached by UserAuthHelper. identityFlag and adultFlag are 1 for a real-name
 * verified and an adult user. cpUserId is 0 until the game sets its own user id. The channel user
 * info is kept as JSON text so that the object stays serializable.
 */
public class UserAuthInfo implements Serializable {
    /**
     * Fixed at 1 so that objects written earlier keep deserializing. Changing it makes those
     * cached copies fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int userId;
    private String openId;
    private String openToken;
    private String userName;
    private String nickName;
    private String mobile;
    private int identityFlag;
    private int adultFlag;
    private int age;
    private int pwdFlag;
    private int regType;
    private int loginType;
    /**
     * Date is Serializable and is stored as is. getLastAuthDate returns this same Date, so a
     * caller that changes it changes the cached user.
     */
    private Date lastAuthDate;
    private int authType;
    private String channelUserInfo;
    private int cpUserId;

    /** A user the game has not yet given its own user id (cpUserId 0). */
    public UserAuthInfo(int userId, String openId, String openToken, String userName,
                        String nickName, String mobile, int identityFlag, int adultFlag,
                        int age, int pwdFlag, int regType, int loginType,
                        Date lastAuthDate, int authType, JSONObject channelUserInfo) {
        // Forwarding keeps every assignment, and the text conversion of channelUserInfo, in one
        // constructor.
        this(userId, openId, openToken, userName, nickName, mobile, identityFlag, adultFlag, age, pwdFlag,
                regType, loginType, lastAuthDate, authType, channelUserInfo, 0);
    }

    public UserAuthInfo(int userId, String openId, String openToken, String userName,
                        String nickName, String mobile, int identityFlag, int adultFlag,
                        int age, int pwdFlag, int regType, int loginType,
                        Date lastAuthDate, int authType, JSONObject channelUserInfo, int cpUserId) {
        this.userId = userId;
        this.openId = openId;
        this.openToken = openToken;
        this.userName = userName;
        this.nickName = nickName;
        this.mobile = mobile;
        this.identityFlag = identityFlag;
        this.adultFlag = adultFlag;
        this.age = age;
        this.pwdFlag = pwdFlag;
        this.regType = regType;
        this.loginType = loginType;
        this.lastAuthDate = lastAuthDate;
        this.authType = authType;
        // A null JSONObject stays null instead of becoming the text of an empty object, so
        // getChannelUserInfo can tell absent from empty.
        this.channelUserInfo = channelUserInfo == null ? null : channelUserInfo.toString();
        this.cpUserId = cpUserId;
    }

    public int getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIdentityFlag() {
        return identityFlag;
    }

    public int getAdultFlag() {
        return adultFlag;
    }

    public int getAge() {
        return age;
    }

    public int getPwdFlag() {
        return pwdFlag;
    }

    public int getRegType() {
        return regType;
    }

    public int getLoginType() {
        return loginType;
    }

    public Date getLastAuthDate() {
        return lastAuthDate;
    }

    public int getAuthType() {
        return authType;
    }

    /** A new object parsed from the kept text, or null when there is none or it does not parse. */
    public JSONObject getChannelUserInfo() {
        if (channelUserInfo == null) {
            return null;
        }
        // Parsing on each call gives every caller its own object, so changing the result never
        // alters the stored text.
        try {
            return new JSONObject(channelUserInfo);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
            return null;
        }
    }

    public int getCpUserId() {
        return cpUserId;
    }
}
