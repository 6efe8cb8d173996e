/*
 * Maps the SDK's user operations onto BDGameSDK calls and reports outcomes to the caller's
 * listeners and to OrionHelper analytics. login stores its listener in a static field and posts
 * the channel login to the UI thread. On success it shows the float view, reports uid and access
 * token, and registers three SDK listeners: account switch from the float window, session invalid,
 * and anti-addiction. Each of those listeners goes through ReunionSDK's switch-account listener,
 * which asks the game to quit before the stored user auth info is cleared; if no such listener is
 * set, the state is cleared at once.
 */
package com.lanrelor.reunion.apiadapter.baidu;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.apiadapter.IUserAdapter;
import com.lanrelor.reunion.core.constant.EventType.OrionCustom;
import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.constant.ShareType;
import com.lanrelor.reunion.core.helper.OrionHelper;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.helper.UserExtraHelper;
import com.lanrelor.reunion.core.listener.ChannelLoginListener;
import com.lanrelor.reunion.core.listener.ChannelUserExtraListener;
import com.lanrelor.reunion.core.listener.RandomLoginListener;
import com.lanrelor.reunion.core.listener.ReunionBindCpUserListener;
import com.lanrelor.reunion.core.listener.ReunionBindMobileListener;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionGameQuitListener;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionResetPasswordListener;
import com.lanrelor.reunion.core.listener.ReunionSwitchAccountListener;
import com.lanrelor.reunion.core.listener.ReunionVerifyIdentityListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.reunion.view.dialog.PrivacyDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAdapter implements IUserAdapter {

    /**
     * Replaced by each login call and used by its callbacks, so it holds only the most recent
     * listener; getChannelLoginListener exposes it.
     */
    private static ChannelLoginListener channelLoginListener;

    public static ChannelLoginListener getChannelLoginListener() {
        return channelLoginListener;
    }

    @Override
    public void privacy(Activity activity, ReunionPrivacyListener reunionPrivacyListener) {
        ReunionLog.debug("[channelSdk->privacy]");
        new PrivacyDialog(activity, reunionPrivacyListener).show();
    }

    @Override
    public void login(final Activity activity, ChannelLoginListener loginListener) {
        ReunionLog.debug("[channelSdk->login]");
        channelLoginListener = loginListener;
        OrionHelper.reportChannelLoginCallSdk(null);
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    BDGameSDK.login(new IResponse<Void>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc, Void data) {
                            if (resultCode == 0) {
                                handleReunionLogin(activity);
                                // The account-switch, session-invalid and anti-addiction listeners
                                // are registered only after a successful login, and again on each
                                // later success.
                                setSuspendWindowChangeAccountListener(activity);
                                setChannelSessionInvalidListener();
                                setChannelAntiAddictionListener(activity);
                            } else if (resultCode == -20) {
                                ReunionLog.debug("[channelSdk->login cancel]");
                                OrionHelper.reportChannelLoginFail(OrionCustom.FailReasonType.USER_CANCEL, "user login cancel", null);
                                channelLoginListener.onFailed(0, "登录失败，玩家取消登录！");
                            } else {
                                ReunionLog.error(String.format("[channelSdk->login fail, resultCode-%s, resultDesc-%s]", resultCode, resultDesc));
                                OrionHelper.reportChannelLoginFail(OrionCustom.FailReasonType.OTHER, String.format("user login fail, %s(%s)", resultDesc, resultCode), null);
                                channelLoginListener.onFailed(-1, resultDesc);
                            }
                        }
                    });
                } catch (Exception e) {
                    ReunionLog.error(String.format("[channelSdk->login exception, msg-%s]", e.getMessage()));
                    ReunionLog.printStackTrace(e);
                    OrionHelper.reportChannelLoginFail(OrionCustom.FailReasonType.OTHER, String.format("login exception, msg-%s", e.getMessage()), null);
                    channelLoginListener.onFailed(-1, "登录异常，请稍后重试！");
                }
            }
        });
    }

    /**
     * Shows the float view and queries the user's authentication state without a callback. It then
     * passes the stored listener a JSON string such as {"uid":...,"AccessToken":...} as the login
     * token, after reporting the same data to analytics.
     */
    private void handleReunionLogin(Activity activity) {
        ReunionLog.debug(String.format("[channelSdk->login success, uid-%s]", BDGameSDK.getLoginUid()));
        BDGameSDK.showFloatView(activity);
        BDGameSDK.queryLoginUserAuthenticateState(activity, null);
        JSONObject data = new JSONObject();
        try {
            data.put("uid", BDGameSDK.getLoginUid());
            data.put("AccessToken", BDGameSDK.getLoginAccessToken());
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        OrionHelper.reportChannelLoginSuccess(data);
        channelLoginListener.onSuccess(ReunionSDK.getChannelId(), data.toString());
    }

    @Override
    public void logout(Activity activity, ReunionLogoutListener reunionLogoutListener, int clearToken) {
        ReunionLog.debug(String.format("[channelSdk->logout, clearToken-%s]", clearToken));
        try {
            if (clearToken == 1) {
                BDGameSDK.logout();
            }
            reunionLogoutListener.onSuccess();
        } catch (Exception e) {
            ReunionLog.error(String.format("[channelSdk->logout exception, msg-%s]", e.getMessage()));
            ReunionLog.printStackTrace(e);
            reunionLogoutListener.onFailed("退出登录失败！");
        }
    }

    @Override
    public void exitGame(final Activity activity, final ReunionExitGameListener reunionExitGameListener) {
        ReunionLog.debug("[channelSdk->exitGame]");
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    BDGameSDK.gameExit(activity, new OnGameExitListener() {
                        @Override
                        public void onGameExit() {
                            reunionExitGameListener.onConfirm();
                        }
                    });
                } catch (Exception e) {
                    ReunionLog.error(String.format("[channelSdk->exitGame exception, msg-%s]", e.getMessage()));
                    ReunionLog.printStackTrace(e);
                    reunionExitGameListener.onCancel();
                }
            }
        });
    }

    @Override
    public void reportGameRoleInfo(Activity activity, ReunionGameRoleListener reunionGameRoleListener, RoleEvent roleEvent, String roleId, String roleName,
                                   int roleLevel, String serverId, String serverName, String partyName, long roleCreateTime, long fightingCapacity, int vipLevel) {
        ReunionLog.debug(String.format("[channelSdk->reportGameRoleInfo, roleEvent-%s, roleLevel-%s, roleId-%s, roleName-%s, serverName-%s, fightingCapacity-%s]",
                roleEvent.getEventName(), roleLevel, roleId, roleName, serverName, fightingCapacity));
        JSONObject data = new JSONObject();
        try {
            data.put("nick", roleName);
            data.put("role", roleName);
            data.put("region", "中国");
            if (CommonUtil.isNoneBlank(serverName)) {
                data.put("server", serverName);
            } else {
                data.put("server", "百度服");
            }
            data.put("level", roleLevel);
            data.put("power", fightingCapacity);
            BDGameSDK.reportUserData(data.toString());
            reunionGameRoleListener.onSuccess();
        } catch (Exception e) {
            ReunionLog.error(String.format("[channelSdk->reportGameRoleInfo exception, data-%s, msg-%s]", data.toString(), e.getMessage()));
            ReunionLog.printStackTrace(e);
            reunionGameRoleListener.onFailed("上报游戏角色信息异常！");
        }
    }

    /**
     * Result 0 from the float-window account switch starts the switch flow, -20 (cancel) only
     * logs, and every other code also starts the switch flow.
     */
    private static void setSuspendWindowChangeAccountListener(final Activity activity) {
        BDGameSDK.setSuspendWindowChangeAccountListener(activity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void data) {
                if (resultCode == 0) {
                    ReunionLog.debug("[channelSdk->changeAccountListener login success]");
                    handleSwitchAccount();
                } else if (resultCode == -20) {
                    ReunionLog.debug("[channelSdk->changeAccountListener login cancel]");
                } else {
                    ReunionLog.debug(String.format("[channelSdk->changeAccountListener response fail, resultCode-%s, resultDesc-%s]", resultCode, resultDesc));
                    handleSwitchAccount();//这里姑且就当做是真的成功了
                }
            }
        });
    }

    /**
     * Only resultCode 0 is treated as an invalid session and starts the switch flow; other codes
     * return without action.
     */
    private static void setChannelSessionInvalidListener() {
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void data) {
                if (resultCode != 0) {
                    return;
                }
                ReunionLog.debug(String.format("[channelSdk->sessionInvalidListener, resultCode-%s, resultDesc-%s]", resultCode, resultDesc));
                handleSwitchAccount();
            }
        });
    }

    /**
     * Every anti-addiction callback, whatever its code, is reported to analytics and starts the
     * anti-addiction flow.
     */
    private static void setChannelAntiAddictionListener(final Activity activity) {
        BDGameSDK.setAntiAddictionListener(new IResponse<Long>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Long result) {
                ReunionLog.i(String.format("[channelSdk->AntiAddictionListener, resultCode-%s, resultDesc-%s]", resultCode, resultDesc));
                OrionHelper.reportEvent("ChannelSdkAntiAddictionCallback", null);
                handleAntiAddiction(activity);
            }
        });
    }

    /**
     * Hands the game a quit callback through ReunionSDK's switch-account listener. User auth info
     * is cleared only when the game calls onQuit, or immediately if no listener is registered.
     */
    private static void handleSwitchAccount() {
        OrionHelper.reportEvent("ChannelSdkSwitchAccountCallback", null);
        final ReunionSwitchAccountListener switchAccountListener = ReunionSDK.getSwitchAccountListener();
        if (switchAccountListener != null) {
            switchAccountListener.onSwitch(new ReunionGameQuitListener() {
                @Override
                public void onQuit() {
                    ReunionLog.debug("[channelSdk->handleSwitchAccount onQuit, to clear user login state]");
                    clearUserLoginState();
                }
            });
        } else {
            ReunionLog.error("[channelSdk->handleSwitchAccount fail, reunionSwitchAccountListener isNull]");
            clearUserLoginState();
        }
    }

    /**
     * Follows the same flow as handleSwitchAccount, but after clearing the auth info it also
     * force-closes the SDK dialog on the activity captured when the listener was registered.
     */
    private static void handleAntiAddiction(final Activity activity) {
        final ReunionSwitchAccountListener switchAccountListener = ReunionSDK.getSwitchAccountListener();
        if (switchAccountListener == null) {
            ReunionLog.error("[channelSdk->handleAntiAddiction reunionSwitchAccountListener isNull]");
            clearUserLoginState();
            BDGameSDK.forceCloseDialog(activity);
            return;
        }
        switchAccountListener.onSwitch(new ReunionGameQuitListener() {
            @Override
            public void onQuit() {
                ReunionLog.debug("[channelSdk->handleAntiAddiction, reunionGameQuitListener onQuit]");
                clearUserLoginState();
                BDGameSDK.forceCloseDialog(activity);
            }
        });
    }

    /**
     * Clears the stored auth info through UserAuthHelper; this method makes no BDGameSDK logout
     * call.
     */
    private static void clearUserLoginState() {
        UserAuthHelper.clearUserAuthInfo();
    }


    @Override
    public void verifyRealNameInfo(Activity activity, ReunionVerifyIdentityListener reunionVerifyIdentityListener) {
        reunionVerifyIdentityListener.onUnsupported();
    }

    @Override
    public void bindMobile(Activity activity, ReunionBindMobileListener reunionBindMobileListener) {

    }

    @Override
    public void randomLogin(Activity activity, RandomLoginListener randomLoginListener) {

    }

    @Override
    public void setLoginCpUserId(int cpUserId) {
        ReunionLog.debug(String.format("[channelSdk->setLoginCpUserId, cpUserId-%s]", cpUserId));
    }

    @Override
    public void callFunction(Activity activity, FuncType funcType) {

    }

    @Override
    public void bindCpUser(Activity activity, ReunionBindCpUserListener reunionBindCpUserListener, int cpUserId, String token, JSONObject data) {

    }

    @Override
    public void resetPassword(Activity activity, ReunionResetPasswordListener resetPasswordListener) {

    }

    @Override
    public void share(Activity activity, ReunionListener callback, ShareType shareType, JSONObject data) {

    }

    @Override
    public void getUserExtraInfo(Activity activity, ChannelUserExtraListener userExtraListener) {
        UserExtraHelper.getUserExtraInfo(userExtraListener);
    }

}
