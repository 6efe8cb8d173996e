/*
 * Keeps the logged-in UserAuthInfo and an int auth type in static fields, backed by two Prefs
 * entries. Reads go through getUserAuthInfo, which loads from Prefs only when memory is empty.
 * save writes to both places and clearUserAuthInfo wipes both. The update methods rebuild the
 * whole user object and save it again with the current auth type.
 */
package com.lanrelor.reunion.core.helper;

import android.util.Base64;

import com.baidu.hx.storage.Prefs;
import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The logged-in platform user and the auth type it logged in with. Both are kept in memory and
 * persisted (the user serialized, Base64, in Prefs), so a restarted process still finds the user
 * until clearUserAuthInfo (logout) removes it.
 */
public class UserAuthHelper {

    /**
     * Prefs keys; renaming one makes users saved under the old key unreadable.
     */
    private static final String KEY_USER = "reunionUserAuthInfo";
    private static final String KEY_AUTH_TYPE = "reunionUserAuthType";

    /**
     * Null until loaded or saved, and null again after clear; while it is null, every read tries
     * Prefs again.
     */
    private static UserAuthInfo userAuthInfo;
    private static int authType;

    /**
     * Returns the cached user, reading the persisted one when memory holds none; null when no user
     * is logged in.
     */
    public static UserAuthInfo getUserAuthInfo() {
        if (userAuthInfo == null) {
            String stored = Prefs.getString(KEY_USER, "");
            if (!CommonUtil.isBlank(stored)) {
                // Reverses save: Base64 text back to bytes, then Java deserialization. Any
                // failure, such as bad Base64 or a class mismatch, is logged and leaves the cache
                // null, so the next call tries again.
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
                    userAuthInfo = (UserAuthInfo) in.readObject();
                    // The auth type is loaded only together with a user, so it never comes from
                    // Prefs on its own.
                    authType = Prefs.getInt(KEY_AUTH_TYPE, 0);
                } catch (Exception e) {
                    ReunionLog.printStackTrace(e);
                }
            }
        }
        return userAuthInfo;
    }

    public static UserAuthInfo getAuthInfo() {
        return getUserAuthInfo();
    }

    /**
     * The auth type given to the last save; 0 when no user is cached.
     */
    public static int getAuthType() {
        return getUserAuthInfo() == null ? 0 : authType;
    }

    /**
     * Replaces the cached user and its auth type, in memory and persisted.
     */
    public static void save(UserAuthInfo info, int type) {
        // Memory is updated first. If serializing fails, the exception is logged; this process
        // keeps the new values while Prefs keep the old ones, since neither put is reached.
        userAuthInfo = info;
        authType = type;
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
            out.flush();
            // NO_WRAP keeps the text on one line and matches the flag used when decoding.
            Prefs.put(KEY_USER, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            Prefs.put(KEY_AUTH_TYPE, type);
        } catch (Exception e) {
            ReunionLog.printStackTrace(e);
        }
    }

    public static void clearUserAuthInfo() {
        userAuthInfo = null;
        authType = 0;
        Prefs.remove(KEY_USER);
        Prefs.remove(KEY_AUTH_TYPE);
    }

    /**
     * The cached user's openId, or "" when no user is logged in.
     */
    public static String getUserOpenId() {
        UserAuthInfo info = getUserAuthInfo();
        return info == null ? "" : info.getOpenId();
    }

    public static boolean checkLogin() {
        return getUserAuthInfo() != null;
    }

    /**
     * Stores a newly bound mobile number on the cached user; nothing happens with no user.
     */
    public static void updateMobile(String mobile) {
        UserAuthInfo u = getUserAuthInfo();
        if (u == null) {
            return;
        }
        // The argument order must match the UserAuthInfo constructor, and only mobile differs from
        // the cached user. The helper's own authType is passed to save, while u.getAuthType()
        // stays inside the copy.
        save(new UserAuthInfo(u.getUserId(), u.getOpenId(), u.getOpenToken(), u.getUserName(), u.getNickName(),
                mobile, u.getIdentityFlag(), u.getAdultFlag(), u.getAge(), u.getPwdFlag(), u.getRegType(),
                u.getLoginType(), u.getLastAuthDate(), u.getAuthType(), u.getChannelUserInfo(), u.getCpUserId()), authType);
    }

    /**
     * Marks the cached user as verified (identity flag 1) with the given adult flag and age;
     * nothing happens with no user.
     */
    public static void updateIdentityInfo(int adultFlag, int age) {
        UserAuthInfo u = getUserAuthInfo();
        if (u == null) {
            return;
        }
        // The same copy as in updateMobile, but with identity flag 1 and the new adult flag and
        // age in place of the cached ones.
        save(new UserAuthInfo(u.getUserId(), u.getOpenId(), u.getOpenToken(), u.getUserName(), u.getNickName(),
                u.getMobile(), 1, adultFlag, age, u.getPwdFlag(), u.getRegType(),
                u.getLoginType(), u.getLastAuthDate(), u.getAuthType(), u.getChannelUserInfo(), u.getCpUserId()), authType);
    }
}
