// Stand-in for the channel game SDK facade (com.baidu.gamesdk.BDGameSDK). Written from its callers
// (apiadapter.baidu, AccountLoginController, SuspensionWindow); it hands on to the platform's own
// classes in com.baidu.platformsdk where the names show the way.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.account.AccountManager;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.core.AppInfo;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.StringResolver;
import com.baidu.platformsdk.widget.ConfirmDialog;

/**
 * The channel SDK's static facade. Login, the signed-in user and the real-name query go to
 * {@link AccountManager}; pay is a billing stand-in that answers unpaid (-30, cancel) unless a
 * test sets another result through {@link #setPayResult}.
 */
public class BDGameSDK {

    /** Device OAID handed over by the game; kept for the platform's reports. */
    public static String oaid;

    private static Application application;
    private static Activity activity;
    private static BDGameSDKSetting setting;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;
    private static IResponse<Long> antiAddictionListener;
    private static int payResultCode = -30;
    private static String payResultDesc = "pay cancelled";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initApplication(Application app) {
        application = app;
    }

    /** No splash art ships with the stand-in: the splash ends at once with code 0. */
    public static void showSplash(Activity activity, final IResponse<Void> response) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(0, "splash finished", null);
            }
        });
    }

    /**
     * Keeps the activity and the setting; an app id that is not positive or a blank key fails
     * with -10.
     */
    public static void init(Activity activity, BDGameSDKSetting setting, final IResponse<Void> response) {
        BDGameSDK.activity = activity;
        if (setting.getAppID() <= 0 || setting.getAppKey() == null || setting.getAppKey().trim().isEmpty()) {
            response.onResponse(-10, "invalid appId or appKey", null);
            return;
        }
        BDGameSDK.setting = setting;
        AppInfo.getInstance().setAppId(String.valueOf(setting.getAppID()));
        response.onResponse(0, "init success", null);
    }

    public static BDGameSDKSetting getSetting() {
        return setting;
    }

    public static void onResume(Activity activity) {
        BDGameSDK.activity = activity;
    }

    public static void onPause(Activity activity) {
    }

    /**
     * Compares the installed version with the one the platform knows; the stand-in knows no newer
     * build, so update is "0" and the version code is the installed one.
     */
    public static void queryGameUpdateInfo(Activity activity, ICallback<GameUpdateModel> callback) {
        String versionCode = "0";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            Logger.warn("BDGameSDK", "no package info: " + e.getMessage());
        }
        callback.onCallback(0, "", new GameUpdateModel("0", "0", versionCode));
    }

    /**
     * Opens the platform login (type 1) on the activity given to init/onResume. Success answers 0,
     * a cancel (-1002 from the login screen) answers -20, other codes pass through.
     */
    public static void login(final IResponse<Void> response) {
        AccountManager.getInstance().login(activity, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                response.onResponse(resultCode == -1002 ? -20 : resultCode, resultDesc, null);
            }
        }, 1);
    }

    public static String getLoginUid() {
        LoginUser user = AccountManager.getInstance().getLoginUser();
        return user == null ? null : user.getUid();
    }

    public static String getLoginAccessToken() {
        LoginUser user = AccountManager.getInstance().getLoginUser();
        return user == null ? null : user.getAccessToken();
    }

    /** Runs the real-name check of the signed-in user; the callback, if any, gets 0 when it passes. */
    public static void queryLoginUserAuthenticateState(Activity activity, final IResponse<Void> response) {
        AccountManager.getInstance().queryRealName(activity, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                if (response != null) {
                    response.onResponse(resultCode, resultDesc, null);
                }
            }
        });
    }

    public static void logout() {
        AccountManager.getInstance().logout();
    }

    /** Asks the player to confirm leaving; only the confirm button calls the listener. */
    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setContent(StringResolver.getString(activity, "bdp_exit_game_confirm"));
        dialog.setButtonA(activity.getString(android.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setButtonB(activity.getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onGameExit();
            }
        });
        dialog.show();
    }

    /** The role data goes to the platform's log; the stand-in has no role server. */
    public static void reportUserData(String data) {
        Logger.debug("BDGameSDK", "user data: " + data);
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void setAntiAddictionListener(IResponse<Long> listener) {
        antiAddictionListener = listener;
    }

    /** Hands an account change to the change-account listener, if one is set. */
    public static void notifyAccountChanged(int resultCode, String resultDesc) {
        if (changeAccountListener != null) {
            changeAccountListener.onResponse(resultCode, resultDesc, null);
        }
    }

    /** Closes the platform screen that is open, if any. */
    public static void forceCloseDialog(Activity activity) {
        AccountManager.getInstance().closeScreen();
    }

    /** Billing stand-in: answers unpaid (cancel) unless a test set another result. */
    public static void pay(Activity activity, final PayOrderInfo order, String notifyUrl,
            final IResponse<PayOrderInfo> response) {
        final int code = payResultCode;
        final String desc = payResultDesc;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, desc, order);
            }
        });
    }

    /** For tests only: the result the next pay calls answer. */
    public static void setPayResult(int resultCode, String resultDesc) {
        payResultCode = resultCode;
        payResultDesc = resultDesc;
    }
}
