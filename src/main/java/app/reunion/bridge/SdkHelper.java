/*
 * Wraps ReunionSDK for the game bridge. attach stores the game Activity in a static field that
 * every later call uses, so it must run before init, login, pay or any lifecycle pass-through, or
 * those calls get a null Activity. Each listener result is turned into an AndroidApiSdk native
 * callback with fixed result codes; only pay's results are posted to the UI thread. Two static
 * flags carry session state: loggedIn, set by a successful login, and gameState, which decides the
 * player state given to the SDK on onStop and onRestart.
 */
package app.reunion.bridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.config.ConfigLoader;

import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.constant.PlayerState;
import com.lanrelor.reunion.core.listener.ReunionBindCpUserListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.core.listener.ReunionVerifyIdentityListener;
import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidApiSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SdkLogic's hand-on to ReunionSDK. Every call uses the Activity given to attach, and results go
 * back to the game through AndroidApiSdk's native callbacks.
 */
public class SdkHelper {
    /**
     * Static, so only one Activity is held at a time, and a later attach replaces it.
     */
    private static Activity activity;
    /**
     * Set by a successful login and cleared by SdkLogic on "back_login_finish".
     */
    private static boolean loggedIn = false;
    /**
     * 1 between "enter_game" and "exit_game", else 0; sent with onStop and onRestart as the
     * player state.
     */
    private static int gameState = 0;

    /**
     * Keeps the game Activity and loads agent_map.txt, which SdkLogic.getAgentId looks up.
     */
    public static void attach(Activity act) {
        activity = act;
        ConfigLoader.init(act);
    }

    /**
     * Starts ReunionSDK's Activity stage. Unless agent.txt's use_section is "release"
     * (AndroidApi.bIsTest), the SDK runs in test server mode with its log on. Orion gets agent.txt's
     * agent_id as the game's channel id.
     */
    public static void init() {
        // Debug mode and log mode take the same value: 1 in test builds, 0 in release.
        int mode = AndroidApi.bIsTest ? 1 : 0;
        ReunionConfig config = new ReunionConfig.builder().initDebugMode(mode).initLogMode(mode).build();
        ReunionSDK.init(activity, config, AndroidApiSdk.m_iAgentID);
    }

    /**
     * Adds the agent id to every Orion event from now on, as the super property "agentId".
     */
    public static void setupAgent(Activity act, int agent) {
        try {
            ReunionSDK.setSuperProperties(new JSONObject().put("agentId", agent));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // act appears only in this log line; the super properties do not depend on it.
        Log.i("Unity", "setupAgent " + agent + " " + act);
    }

    /**
     * The channel login. Success sends nativeCallBackSdkLogin with result 1, the login type asked
     * for and the SDK's authCode as token; a failure or an anti-addiction stop sends result 0 with
     * no token.
     */
    public static void login(String strType) {
        // A non-numeric type throws NumberFormatException here, before the SDK is called.
        final int loginType = Integer.parseInt(strType);
        ReunionSDK.login(activity, new ReunionLoginListener() {
            @Override
            public void onSuccess(JSONObject extraInfo) {
                loggedIn = true;
                // optString gives "" when authCode is missing, so a success can still carry an
                // empty token.
                AndroidApiSdk.nativeCallBackSdkLogin(1, "", "", "", loginType, extraInfo.optString("authCode"));
            }

            @Override
            public void onFailed(int errorCode, String eventDesc) {
                Log.i("Unity", "login failed " + errorCode + " " + eventDesc);
                AndroidApiSdk.nativeCallBackSdkLogin(0, "", "", "", loginType, "");
            }

            @Override
            public void onAddictLimit(AddictLimitType addictLimitType) {
                Log.i("Unity", "login addict limit " + addictLimitType);
                // Reported the same way as a failure, so from the callback alone the game cannot
                // tell an anti-addiction stop from an error.
                AndroidApiSdk.nativeCallBackSdkLogin(0, "", "", "", loginType, "");
            }
        });
    }

    /**
     * Sends the game back to its login screen; the SDK logout runs when the game answers with
     * sdkCommand("back_login_finish").
     */
    public static void logout() {
        // Nothing is cleared here; loggedIn stays set until SdkLogic handles back_login_finish.
        AndroidApiSdk.nativeCallBackBackToLogin();
    }

    /**
     * Leaves the account for another one: the SDK logs out of the channel too (clearToken 1), then
     * the game is sent back to its login screen, which answers with "back_login_finish".
     */
    public static void exitAccount() {
        // On failure only a log line is written and the game gets no callback, so it stays on its
        // current screen.
        ReunionSDK.logout(activity, new ReunionLogoutListener() {
            @Override
            public void onSuccess() {
                AndroidApiSdk.nativeCallBackBackToLogin();
            }

            @Override
            public void onFailed(String eventDesc) {
                Log.i("Unity", "exitAccount failed " + eventDesc);
            }
        }, 1);
    }

    /**
     * Binds the game's own user (id and token) to the SDK user; expandData goes with it.
     */
    public static void bindAccount(int cpUserId, String cpUserToken, String expandData) {
        // The listener overrides nothing, so no bind result reaches the game from this call.
        ReunionSDK.bindCpUser(activity, new ReunionBindCpUserListener() {
        }, cpUserId, cpUserToken, expandData);
    }

    /**
     * Pays for the order the game created. orderInfo is "orderId&&…" as SdkLogic keeps it; its first
     * field is the game's order number. amount is in yuan and goes to the SDK in cents; the good
     * id (AndroidApiSdk.m_iPayCode) is the product id and name. The result reaches the game through
     * AndroidApiSdk.CallBackPayReuslt on the UI thread: 1 paid, -1 cancelled, -2 still being dealt
     * with, -3 with the reason for an error or an anti-addiction stop.
     */
    public static void pay(String orderInfo, float amount, int cpUserId, int zoneId) {
        String productId = String.valueOf(AndroidApiSdk.m_iPayCode);
        // Worked example: the orderInfo "ok_G1001&&gem&&6&&CNY" gives the order id "ok_G1001", and
        // a string without && is used whole. An amount of 6.0 gives Math.round(600.0) = 600 cents.
        // Rounding rather than a cast keeps 0.29 yuan at 29, because the float product is
        // 28.99999…
        ReunionSDK.pay(activity, new ReunionPayListener() {
            @Override
            public void onSuccess() {
                payResult(1, "success");
            }

            @Override
            public void onError(String eventDesc) {
                payResult(-3, eventDesc);
            }

            @Override
            public void onCancel() {
                payResult(-1, "cancel");
            }

            @Override
            public void onDealing() {
                payResult(-2, "dealing");
            }

            @Override
            public void onAddictLimit(AddictLimitType addictLimitType) {
                payResult(-3, "addict limit");
            }
        }, orderInfo.split("&&")[0], Math.round(amount * 100), productId, productId, "", "", "", null,
                "", "", String.valueOf(zoneId), 0, cpUserId);
    }

    /**
     * Every pay outcome passes through here, so CallBackPayReuslt always runs on the UI thread,
     * whatever thread calls the listener.
     */
    private static void payResult(final int code, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidApiSdk.CallBackPayReuslt(code, text);
            }
        });
    }

    /**
     * Real-name verification. nativeCallbackRealName gets (code, 0, authed, adult): code 1 with
     * authed 1 and the SDK's adultFlag when verified, 0 when it failed, -1 when the channel has no
     * real-name check.
     */
    public static void realNameVerify() {
        ReunionSDK.verifyIdentity(activity, new ReunionVerifyIdentityListener() {
            @Override
            public void onSuccess(JSONObject extraInfo) {
                // optInt gives 0 for a missing adultFlag, so a verified user without the flag is
                // passed on as not adult.
                AndroidApiSdk.nativeCallbackRealName(1, 0, 1, extraInfo.optInt("adultFlag"));
            }

            @Override
            public void onFailed(String eventDesc) {
                Log.i("Unity", "realNameVerify failed " + eventDesc);
                AndroidApiSdk.nativeCallbackRealName(0, 0, 0, 0);
            }

            @Override
            public void onUnsupported() {
                AndroidApiSdk.nativeCallbackRealName(-1, 0, 0, 0);
            }
        });
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * SdkLogic uses this to clear the flag; within this class, only a successful login sets it.
     */
    public static void setLoginState(boolean state) {
        loggedIn = state;
    }

    /**
     * Any value other than 1 is treated as idle by playerState.
     */
    public static void setGameState(int state) {
        gameState = state;
    }

    private static PlayerState playerState() {
        // gameState 1 gives PLAYING, while 0 or any other number gives IDLE. It is read at call
        // time, so it reflects the last enter_game or exit_game.
        return gameState == 1 ? PlayerState.PLAYING : PlayerState.IDLE;
    }

    public static void onCreate() {
        ReunionSDK.onCreate(activity);
    }

    public static void onStart() {
        ReunionSDK.onStart(activity);
    }

    public static void onResume() {
        ReunionSDK.onResume(activity);
    }

    public static void onPause() {
        ReunionSDK.onPause(activity);
    }

    public static void onStop() {
        ReunionSDK.onStop(activity, playerState(), null);
    }

    public static void onRestart() {
        ReunionSDK.onRestart(activity, playerState(), null);
    }

    public static void onDestroy() {
        ReunionSDK.onDestroy(activity);
    }

    /**
     * The SDK always gets the stored Activity here, not the one the result came to.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ReunionSDK.onActivityResult(activity, requestCode, resultCode, data);
    }
}
