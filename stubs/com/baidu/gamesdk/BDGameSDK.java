// Stand-in for the channel game SDK facade (com.baidu.gamesdk.BDGameSDK). Written from its callers
// (apiadapter.baidu, AccountLoginController, SuspensionWindow); it hands on to the platform's own
// classes in com.baidu.platformsdk where the names show the way; the float view is the platform's
// SuspensionWindow.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;

import com.baidu.platform.SdkCore;
import com.baidu.platform.floating.SuspensionWindow;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.BDPlatformUser;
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
 * test sets another result for one pay through {@link #setPayResult}.
 */
public class BDGameSDK {

    /** Device OAID handed over by the game; kept for the platform's reports. */
    public static String oaid;

    /**
     * The game-center service, when one is bound; it shows the float window's pages itself. The
     * stand-in binds none, so this stays null and the float window opens its pages natively.
     */
    public static IInterface mIService;

    private static SuspensionWindow floatView;
    private static Activity floatActivity;
    private static boolean floatLifecycleWatched;

    private static Application application;
    private static Activity activity;
    private static BDGameSDKSetting setting;
    private static IResponse<Void> changeAccountListener;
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
        releaseFloatView();
        AccountManager.getInstance().logout();
    }

    /** True while a user is signed in to the platform. */
    public static boolean isLogined() {
        return AccountManager.getInstance().getLoginUser() != null;
    }

    /** The signed-in user as a platform (Baidu) account, or null when nobody is signed in. */
    public static BDPlatformUser getLoginUser(Activity activity) {
        LoginUser user = AccountManager.getInstance().getLoginUser();
        return user == null ? null : new BDPlatformUser(BDPlatformUser.UserType.Baidu, user.isGuest());
    }

    /**
     * Signs the user out and opens the platform login; its result goes to the change-account
     * listener (a cancel as -20).
     */
    public static void changeAccount() {
        logout();
        AccountManager.getInstance().login(activity, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                notifyAccountChanged(resultCode == -1002 ? -20 : resultCode, resultDesc);
            }
        }, 1);
    }

    /**
     * Shows the platform's floating window over the activity, replacing one shown before, and
     * keeps it until logout or the activity's destroy. A window that cannot be built is logged
     * and left out; the caller goes on.
     */
    public static void showFloatView(Activity activity) {
        releaseFloatView();
        SdkCore.getInstance().setActivity(activity);
        floatActivity = activity;
        watchFloatActivity(activity);
        try {
            floatView = new SuspensionWindow(activity);
        } catch (Exception e) {
            Logger.warn("BDGameSDK", "float view not shown: " + e);
        }
    }

    /**
     * Shows a float window page (the url, with the signed-in user's page data) in the platform's
     * page container; the layout style (1 new, 2 classic) is the game-center service's, which the
     * stand-in does not have.
     */
    public static void showFloatView(Activity activity, int layoutStyle, String url, String h5Data) {
        Logger.debug("BDGameSDK", "float page " + url + " style " + layoutStyle + " data " + h5Data);
        SdkCore.getInstance().getLauncher().launch(activity, new Intent(activity, BDContainerActivity.class)
                .putExtra(BDContainerActivity.EXTRA_FUNCTION, BDContainerActivity.FUNCTION_OPERATE_PAGE)
                .putExtra("bdp_operate_url", url), null);
    }

    private static void releaseFloatView() {
        if (floatView != null) {
            floatView.release();
            floatView = null;
        }
        floatActivity = null;
    }

    /** Releases the float window when the activity it lies over is destroyed. */
    private static void watchFloatActivity(Activity activity) {
        if (floatLifecycleWatched) {
            return;
        }
        floatLifecycleWatched = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == floatActivity) {
                    releaseFloatView();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }
        });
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

    /** This stand-in has no session expiry to report, so the listener is never called. */
    public static void setSessionInvalidListener(IResponse<Void> listener) {
    }

    /** This stand-in has no anti-addiction notices to send, so the listener is never called. */
    public static void setAntiAddictionListener(IResponse<Long> listener) {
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
        // The result is read and reset before the post, so a result from setPayResult serves
        // exactly one pay. No pay screen is shown, while the real SDK takes the result from its
        // cashier.
        final int code = payResultCode;
        final String desc = payResultDesc;
        payResultCode = -30;
        payResultDesc = "pay cancelled";
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, desc, order);
            }
        });
    }

    /** For tests only: the result the next pay call answers; the one after it is unpaid again. */
    public static void setPayResult(int resultCode, String resultDesc) {
        payResultCode = resultCode;
        payResultDesc = resultDesc;
    }
}
