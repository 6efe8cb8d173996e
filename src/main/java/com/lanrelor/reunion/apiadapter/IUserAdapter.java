/*
 * Declares what a channel must do for the player's account: privacy, login and logout, exit, role
 * reports, and optional functions such as binding, real-name checks, share and password reset.
 * Each call hands the adapter a listener, and results go back only through it. callFunction and
 * setLoginCpUserId are the only calls without a listener, so neither can report an outcome.
 */
package com.lanrelor.reunion.apiadapter;

import android.app.Activity;

import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.constant.ShareType;
import com.lanrelor.reunion.core.listener.ChannelLoginListener;
import com.lanrelor.reunion.core.listener.ChannelUserExtraListener;
import com.lanrelor.reunion.core.listener.RandomLoginListener;
import com.lanrelor.reunion.core.listener.ReunionBindCpUserListener;
import com.lanrelor.reunion.core.listener.ReunionBindMobileListener;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionResetPasswordListener;
import com.lanrelor.reunion.core.listener.ReunionVerifyIdentityListener;

import org.json.JSONObject;

/**
 * The account side of a channel: login and logout, the game's exit, role reports and the
 * functions a channel may or may not offer. ReunionSDK has already checked init and its
 * arguments when it calls these.
 */
public interface IUserAdapter {

    /**
     * Shows the privacy agreement and answers agree or refuse.
     */
    void privacy(Activity activity, ReunionPrivacyListener reunionPrivacyListener);

    /**
     * Runs the channel login. On success the listener gets the channel's login type and its user
     * data as JSON text, which ReunionSDK exchanges with the back end.
     */
    void login(Activity activity, ChannelLoginListener loginListener);

    /**
     * clearToken 1 also signs out of the channel; other values only end the game's session.
     */
    void logout(Activity activity, ReunionLogoutListener reunionLogoutListener, int clearToken);

    /**
     * The game learns the outcome of the exit only through reunionExitGameListener.
     */
    void exitGame(Activity activity, ReunionExitGameListener reunionExitGameListener);

    /**
     * ReunionSDK refuses a null roleEvent before this call, because RoleEvent.getRoleEvent gives
     * null for unknown names. partyName and fightingCapacity have no counterpart among the
     * parameters of OrionHelper.reportRoleInfo.
     */
    void reportGameRoleInfo(Activity activity, ReunionGameRoleListener reunionGameRoleListener, RoleEvent roleEvent, String roleId, String roleName,
                            int roleLevel, String serverId, String serverName, String partyName, long roleCreateTime, long fightingCapacity, int vipLevel);

    void verifyRealNameInfo(Activity activity, ReunionVerifyIdentityListener reunionVerifyIdentityListener);

    void bindMobile(Activity activity, ReunionBindMobileListener reunionBindMobileListener);

    void randomLogin(Activity activity, RandomLoginListener randomLoginListener);

    /**
     * The game's user id is an int here, as cpUserId is in OrderInfo, UserAuthInfo and
     * ReportHelper.reportCpUserId.
     */
    void setLoginCpUserId(int cpUserId);

    /**
     * Opens a channel screen (float view, personal center, register, account exchange).
     */
    void callFunction(Activity activity, FuncType funcType);

    void bindCpUser(Activity activity, ReunionBindCpUserListener reunionBindCpUserListener, int cpUserId, String token, JSONObject data);

    void resetPassword(Activity activity, ReunionResetPasswordListener resetPasswordListener);

    /**
     * data holds the share fields ReunionSDK built for the share type.
     */
    void share(Activity activity, ReunionListener callback, ShareType shareType, JSONObject data);

    void getUserExtraInfo(Activity activity, ChannelUserExtraListener userExtraListener);
}
