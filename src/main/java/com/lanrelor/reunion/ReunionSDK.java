/*
 * Serves as the static entry point a game uses for channel login, payment, sharing, lifecycle
 * forwarding and event reporting. Setup has two stages: initApplication loads the channel config
 * and picks adapterFactory, then init loads a certificate, starts BokeOrion and JPush, and sets
 * sdkReady only when the device-id callback fires. Most public calls check sdkReady first and only
 * log when it is false. The last login activity and listener are kept in static fields, so a
 * need-login error from pay or user info can restart login. A payment goes from pay through the
 * channel pay page, PayRequester and doPay to OrderManager's pending payment.
 */
package com.lanrelor.reunion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.baidu.hx.report2.ReportRequest;
import com.baidu.hx.response2.PayOrderResponse;

import com.dallatro.orion.sdk.core.constant.AdEventName;
import com.dallatro.orion.sdk.core.module.ad.AdHelper;
import com.dallatro.orion.sdk.core.module.ad.AdServingCallback;
import com.dallatro.orion.sdk.main.BokeOrion;
import com.dallatro.sdk.core.listener.MsaIdsListener;
import com.lanrelor.reunion.apiadapter.AdapterFactoryRegistry;
import com.lanrelor.reunion.apiadapter.IAdapterFactory;
import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.bean.UserExtraInfo;
import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.baidu.hx.config.AppConfig;
import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.core.config.ServerMode;
import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.constant.Constants;
import com.baidu.hx.protocol.ResultCode;
import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.PlayerState;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.constant.ShareType;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.baidu.hx.sdk.CertificateLoader;
import com.baidu.hx.sdk.OaidHelper;
import com.lanrelor.reunion.core.helper.LoginHelper;
import com.lanrelor.reunion.core.helper.OrionHelper;
import com.baidu.hx.sdk.PayRequester;
import com.baidu.hx.sdk.OrderManager;
import com.baidu.hx.sdk.PermissionFlag;
import com.baidu.hx.sdk.PrivacyFlag;
import com.lanrelor.reunion.core.helper.RViewHelper;
import com.lanrelor.reunion.core.helper.ReportHelper;
import com.lanrelor.reunion.core.helper.ShareHelper;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.listener.ChannelLoginListener;
import com.baidu.hx.callback.PayResultCallback;
import com.lanrelor.reunion.core.listener.ChannelSelectPayListener;
import com.lanrelor.reunion.core.listener.ChannelUserExtraListener;
import com.lanrelor.reunion.core.listener.CheckPrivacyListener;
import com.lanrelor.reunion.core.listener.InitFinishListener;
import com.lanrelor.reunion.core.listener.RandomLoginListener;
import com.lanrelor.reunion.core.listener.ReunionBindCpUserListener;
import com.lanrelor.reunion.core.listener.ReunionBindMobileListener;
import com.lanrelor.reunion.core.listener.ReunionCommonListener;
import com.lanrelor.reunion.core.listener.ReunionExchangeAccountListener;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionGameQuitListener;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionOrderListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.core.listener.ReunionPermissionListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionResetPasswordListener;
import com.lanrelor.reunion.core.listener.ReunionSelectPayListener;
import com.lanrelor.reunion.core.listener.ReunionSwitchAccountListener;
import com.lanrelor.reunion.core.listener.ReunionUserExtraListener;
import com.lanrelor.reunion.core.listener.ReunionVerifyIdentityListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ActivityUtil;
import com.pelranor.common.DeviceUtil2;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.reunion.utils.ToastUtil;
import com.lanrelor.reunion.view.dialog.BaseDialog;
import com.lanrelor.reunion.view.dialog.PayConfirmDialog;
import com.lanrelor.reunion.view.dialog.PermissionDialog;
import com.lanrelor.reunion.view.webview.WebViewHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything here is static, so the fields below are shared by every caller in the process. Each
 * channel-specific step is forwarded through adapterFactory's adtActivity, adtUser or adtPay
 * parts, and analytics go to BokeOrion, OrionHelper or ReportHelper.
 */
public class ReunionSDK {
    /**
     * Activity-level init flags. markInitStart sets sdkStarting and onInitSuccess clears it.
     * sdkReady turns true only in onInitSuccess, and checkInit, the resume and pause reports and
     * the game start and end reports all read it.
     */
    private static boolean sdkStarting = false;
    private static boolean sdkReady = false;
    /**
     * Application-level flags, used only by initApplication. initSuccess turns true once the
     * config and adapter have loaded. initStarted blocks a second call while it is true.
     */
    private static boolean initStarted = false;
    private static boolean initSuccess = false;
    /**
     * Set by initApplication from the Application. The ad getters fall back to it when
     * applicationContext, which init sets from the first Activity, is still null.
     */
    private static Context appContext;
    private static Context applicationContext;
    /**
     * Stored by login, register and randomLogin. setupPayCallback and getUserExtraInfo reuse them
     * to start login again when the channel answers with ACCOUNT_NEED_LOGIN.
     */
    private static Activity loginActivity;
    private static ReunionLoginListener reunionLoginListener;
    /**
     * Rebuilt by initChannelLoginListener on each login or register and handed to the adapter
     * through getChannelLoginListener. It stays null until the first successful call.
     */
    private static ChannelLoginListener channelLoginListener;
    /**
     * Built by exchangeAccount around the game's listener. This class only stores it and exposes
     * it through getChannelExchangeAccountListener.
     */
    private static ReunionExchangeAccountListener channelExchangeAccountListener;
    /**
     * Holds the wrapper built by setSwitchAccountListener, not the game's listener itself. When it
     * is null, a need-login error goes straight to login with no quit step first.
     */
    private static ReunionSwitchAccountListener switchAccountListener;
    /**
     * Created lazily on the first doPay and then reused. It routes channel results to the
     * per-order listener kept by OrderManager.
     */
    private static ReunionPayListener reunionPayListener;
    /**
     * Replaced for each confirmed payment by setupPayCallback and passed to
     * PayRequester.requestPay. Its onOrderCreated fills in the order and continues with doPay.
     */
    private static PayResultCallback channelPayListener;
    /**
     * Replaced on each pay call by setupSelectPayCallback. It is passed to the adapter's
     * openPayPage, which is given the field's value right after it is assigned.
     */
    private static ChannelSelectPayListener channelSelectPayListener;
    /**
     * Called from onInitSuccess only. It must be set before init completes to be notified.
     */
    private static ReunionCommonListener commonListener;
    /**
     * Stored by setReunionOrderListener and returned by getReunionOrderListener. No method here
     * calls it.
     */
    private static ReunionOrderListener reunionOrderListener;
    /**
     * Assigned in initLocalAppConfig from AdapterFactoryRegistry by channel name. Lifecycle
     * forwarding, openChannelPrivacy and checkPrivacy dereference it without checkInit, so
     * initApplication must have succeeded first.
     */
    private static IAdapterFactory adapterFactory;

    @Deprecated
    @Keep
    public static void reportEventLogin(long loginTime, JSONObject extraData) {
        if (!checkInit("reportEventLogin")) {
            return;
        }
        // The cached user is fetched after checkInit. Before any login, or after a logout has
        // cleared the cache, the report is skipped.
        UserAuthInfo userAuthInfo = UserAuthHelper.getUserAuthInfo();
        if (userAuthInfo == null) {
            ReunionLog.error(String.format("reportEventLogin fail, user has not login!"));
            return;
        }
        BokeOrion.reportEventLogin(
                userAuthInfo.getCpUserId(),
                userAuthInfo.getOpenId(),
                userAuthInfo.getUserId(),
                userAuthInfo.getUserName(),
                userAuthInfo.getLoginType(),
                loginTime,
                1 == userAuthInfo.getIdentityFlag(),
                1 == userAuthInfo.getAdultFlag(),
                userAuthInfo.getAge(),
                extraData
        );
    }
    @Deprecated
    @Keep
    public static void reportEventRegister(long regTime, JSONObject extraData) {
        if (!checkInit("reportEventRegister")) {
            return;
        }
        UserAuthInfo userAuthInfo = UserAuthHelper.getUserAuthInfo();
        if (userAuthInfo == null) {
            ReunionLog.error(String.format("reportEventRegister fail, user has not login!"));
            return;
        }
        BokeOrion.reportEventRegister(
                userAuthInfo.getCpUserId(),
                userAuthInfo.getOpenId(),
                userAuthInfo.getUserId(),
                userAuthInfo.getUserName(),
                userAuthInfo.getRegType(),
                regTime,
                extraData
        );
    }
    @Deprecated
    @Keep
    public static void setSwitchAccuntListener(ReunionSwitchAccountListener switchAccountListener) {
        setSwitchAccountListener(switchAccountListener);
    }

    /**
     * 设置Reunion-SDK的初始化异步回调接口，
     *
     * <p>该方法需要在Reunion-SDK初始化方法：<code>ReunionSDK.init(...)</code> 之前调用，
     * 否则，初始化完成时该回调有可能尚未设置而不被执行；
     *
     * @param reunionCommonListener 异步回调接口
     */
    @Keep
    public static void setSdkInitListener(ReunionCommonListener reunionCommonListener) {
        // Replaces any earlier listener. With null, onInitSuccess skips the callback.
        commonListener = reunionCommonListener;
    }

    @Keep
    public static void setShowChildAddictNotice() {
        LoginHelper.setShowChildAddictNotice(true);
    }

    /**
     * 设置SwitchAccountListener接口，实现该接口中的onSwitch方法，
     * 并在方法被执行回调后，游戏进行切换帐号的处理；
     *
     * @param reunionSwitchAccountListener 切换账号回调接口
     */
    @Keep
    public static void setSwitchAccountListener(final ReunionSwitchAccountListener reunionSwitchAccountListener) {
        // Wraps the game's listener. Once the game reports it has quit, the adapter's onQuit runs
        // (it clears the channel's login state), then the cached login is cleared and a logout is
        // reported. Channel id 1 skips the cleanup entirely. Logout is reported only when a user
        // was cached before the adapter's onQuit, so repeated switches do not report twice.
        switchAccountListener = new ReunionSwitchAccountListener() {
            @Override
            public void onSwitch(final ReunionGameQuitListener reunionGameQuitListener) {
                // Each onSwitch hands the game a new quit listener. The caller's quit listener,
                // the cache clearing and the logout report run only when the game calls onQuit on
                // it, so a game that never quits leaves the login state untouched.
                reunionSwitchAccountListener.onSwitch(new ReunionGameQuitListener() {
                    @Override
                    public void onQuit() {
                        boolean userCached = UserAuthHelper.getUserAuthInfo() != null;
                        reunionGameQuitListener.onQuit();
                        if (Constants.GAIA_CHANNEL_ID != ReunionSDK.getChannelId()) {
                            if (userCached) {
                                UserAuthHelper.clearUserAuthInfo();
                                BokeOrion.reportEventLogout(System.currentTimeMillis(), null);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Adds a fixed prefix, logs the text and passes it to the listener. For example, "activity can
     * not be null!" becomes "pay fail, activity can not be null!". With a null listener, which
     * happens when the listener check itself fails, the message is only logged.
     */
    private static void payFail(String eventDesc, ReunionPayListener reunionPayListener) {
        eventDesc = String.format("pay fail, %s", eventDesc);
        ReunionLog.error(eventDesc);
        if (reunionPayListener != null) {
            reunionPayListener.onError(eventDesc);
        }
    }

    /**
     * Used by the share methods. It prefixes "request fail, " to a text that already names the
     * method, and with a null listener it only logs.
     */
    private static void requestFail(String eventDesc, ReunionListener reunionListener) {
        eventDesc = String.format("request fail, %s", eventDesc);
        ReunionLog.error(eventDesc);
        if (reunionListener != null) {
            reunionListener.onFailed(eventDesc);
        }
    }

    /**
     * Used by reportGameRoleInfo for each validation failure. The game's onFailed gets the
     * prefixed text when a listener was given.
     */
    private static void gameRoleFail(String eventDesc, ReunionGameRoleListener reunionGameRoleListener) {
        eventDesc = String.format("reportGameRoleInfo fail, %s", eventDesc);
        ReunionLog.error(eventDesc);
        if (reunionGameRoleListener != null) {
            reunionGameRoleListener.onFailed(eventDesc);
        }
    }

    /**
     * Returns sdkReady as it is. The log line names the rejected operation, for example "login
     * operate fail, ...". It becomes true only after the init finish listener runs, and that waits
     * on the certificate step and the device-id callback.
     */
    private static boolean checkInit(String eventDesc) {
        if (!sdkReady) {
            ReunionLog.error(String.format("%s operate fail, SDK has not init, please init Gaia-SDK first.", eventDesc));
        }
        return sdkReady;
    }

    /**
     * 初始化 Gaia-SDK Application级别相关配置；
     *
     * @param application   应用启动时所创建的Application实例
     * @param packageName   传给RViewHelper的初始化参数
     * @see Application
     */
    public static void initApplication(Application application, String packageName) {
        if (initSuccess) {
            ReunionLog.error("SDK application has init success, can not reInit!");
            return;
        }
        if (initStarted) {
            ReunionLog.error("SDK application has init start, can not reInit!");
            return;
        }
        initStarted = true;
        if (application == null) {
            ReunionLog.error("Sdk application init fail, param application is null.");
            return;
        }

        // The first non-null application context is kept and later calls do not replace it.
        if (ReunionSDK.appContext == null) {
            ReunionSDK.appContext = application.getApplicationContext();
        }

        // RViewHelper is set up with the given package name before the config load. Later string
        // lookups such as rn_login_tips_need_login go through it.
        RViewHelper.init(packageName);

        // 读取appInfo
        AppConfig appInfo = initLocalAppConfig(application);
        // A null result covers a missing config file, a missing adapter and any exception inside
        // initLocalAppConfig. In each case initSuccess stays false.
        if (appInfo == null) {
            ReunionLog.error("initAppConfig fial appInfo is null !");
            return;
        }

        // adapterFactory初始化
        adapterFactory.adtActivity().onApplicationInit(application);

        // 初始化成功标识
        ReunionSDK.initSuccess = true;
        ReunionSDK.initStarted = false;
    }


    /**
     * The init finish listener calls this after the adapter's onActivityInit. From here on,
     * checkInit passes and the game's init listener, if one was set, gets onFinish.
     */
    private static void onInitSuccess() {
        // 标记Activity初始化
        ReunionSDK.sdkReady = true;
        ReunionSDK.sdkStarting = false;
        ReunionLog.debug("ReunionSDK has init success!");
        if (ReunionSDK.commonListener != null) {
            ReunionSDK.commonListener.onFinish();
        }
    }

    /**
     * Sets only the starting flag. sdkReady stays false until onInitSuccess.
     */
    private static void markInitStart() {
        // 标记Activity初始化开始
        ReunionSDK.sdkStarting = true;
        Log.i("GaiaReunion", "ReunionSDK has init start!");
    }

    /**
     * Reads the channel config file, builds AppConfig, sets the server config, picks adapterFactory
     * and registers the event callback. Returns null if the config or adapter is missing, or on
     * any exception, which is logged. The server config is already applied when a later adapter
     * lookup fails.
     */
    private static AppConfig initLocalAppConfig(Context context) {
        try {
            // 通过渠道配置文件加载appInfo
            JSONObject configInfo = DeviceUtil2.readAssetJson(context, SDKConfig.channelFileName);
            // The config is read from the asset named by SDKConfig.channelFileName. A null result
            // stops the load here, before any server config is applied.
            if (configInfo == null || TextUtils.isEmpty(configInfo.toString())) {
                ReunionLog.error("initAppConfig fail, configInfo is empty !");
                return null;
            }
            AppConfig appInfo = AppInfoHelper.initAppInfo(context, configInfo);
            if (appInfo == null) {
                ReunionLog.error("initLocalAppConfig fail, appInfo is null!");
            }
            // The server config is applied from the raw JSON before the adapter lookup, so it
            // stays in effect even when no factory is found for the channel name.
            SDKConfig.initServerConfig(configInfo);
            if (TextUtils.isEmpty(appInfo.getChannelName())) {
                ReunionLog.error("initLocalAppConfig fail, appInfo'channelName is null!");
            }
            // The channel name from AppConfig is the registry key. An unknown or empty name gives
            // null, which ends the load with an error that logs the name.
            adapterFactory = AdapterFactoryRegistry.get(appInfo.getChannelName());
            if (ReunionSDK.adapterFactory == null) {
                ReunionLog.error(String.format("adapterFactory is null! channelName : %s", appInfo.getChannelName()));
                return null;
            }
            // 设置事件回调
            adapterFactory.adtActivity().onEventCallback(OrionHelper.getEventCallback());

            return appInfo;
        } catch (Exception e) {
            ReunionLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * 初始化 Gaia-SDK Activity级别相关配置；
     *
     * @param activity      应用启动后，第一个创建的Activity
     * @param reunionConfig 需要配置的通用参数
     * @see Activity
     * @see ReunionConfig
     */
    @Keep
    public static void init(final Activity activity, final ReunionConfig reunionConfig, final int gameChannelId) {
        // Passes 0 for the platform and demo ids. initBokeOrion applies those ids only when they
        // are above 0, so neither is set on the builder.
        init(activity, reunionConfig, 0, 0, gameChannelId);
    }

    /**
     * 初始化 Gaia-SDK Activity级别相关配置；
     *
     * @param activity              应用启动后，第一个创建的Activity
     * @param reunionConfig         需要配置的通用参数
     * @see Activity
     * @see ReunionConfig
     */
    @Keep
    public static void init(final Activity activity, final ReunionConfig reunionConfig, final int gamePlatformId, final int demoContextId, final int gameChannelId) {
        if (sdkReady) {
            ReunionLog.error("SDK activity has init success, can not reInit!");
            return;
        }
        if (sdkStarting) {
            ReunionLog.error("SDK activity has init start, can not reInit!");
            return;
        }
        // The starting flag is set before the parameters are checked, so a second init call made
        // while this one waits on the certificate or device id is rejected.
        markInitStart();
        if (activity == null) {
            ReunionLog.error("Sdk activity init fail, param activity is null.");
            return;
        }
        // applicationContext is kept from the first Activity passed in. getSubChannelId and the ad
        // getters prefer it over appContext.
        if (ReunionSDK.applicationContext == null) {
            ReunionSDK.applicationContext = activity.getApplicationContext();
        }

        // Applies the server mode and the log switch to SDKConfig and ReunionLog before the
        // certificate step and BokeOrion setup run.
        handleServerMode(activity, reunionConfig);
        ActivityUtil.bindActivity(activity);

        // Runs on the device-id callback, or from the catch block of initSdkAsync. It ignores its
        // success argument, so both outcomes mark the SDK ready. The adapter's onActivityInit runs
        // before sdkReady flips, and the init and onCreate reports run after it.
        final InitFinishListener finishListener = new InitFinishListener() {
            @Override
            public void onInitFinish(boolean success) {
                // 通知SDK初始化
                adapterFactory.adtActivity().onActivityInit(activity);

                // 标记初始化完成
                ReunionSDK.onInitSuccess();

                // 上报initSdk事件
                ReportHelper.reportInitSdk();

                // 主动补报onCreate
                ReportHelper.reportActivityEvent("onCreate", null);
            }
        };

        // 初始化证书
        initCertificate(activity, new ReunionCommonListener() {
            @Override
            public void onFinish() {
                // 异步初始化SDK
                ReunionSDK.initSdkAsync(activity, reunionConfig, gamePlatformId, demoContextId, gameChannelId, finishListener);
            }
        });
    }


    /**
     * Init finishes only when the device-id callback fires, so sdkReady stays false until
     * OaidHelper.init answers. The order is BokeOrion, then JPush, then the ids request. If any of
     * these throws synchronously, the catch completes init with false instead.
     */
    private static void initSdkAsync(Context context, final ReunionConfig reunionConfig, final int gamePlatformId, final int demoContextId, final int gameChannelId, final InitFinishListener initListener) {
        try {
            AppConfig appInfo = AppInfoHelper.getAppInfo();
            initBokeOrion(context, reunionConfig, appInfo, gamePlatformId, demoContextId, gameChannelId);
            initJPush(context, reunionConfig);
            // The adapter receives the device-id string before init is marked finished, so channel
            // code sees the ids before any checkInit-gated call can pass.
            OaidHelper.init(context, new MsaIdsListener() {
                @Override
                public void OnIdsAvalid(@NonNull String idInfo) {
                    adapterFactory.adtActivity().onDeviceInfoCallback(idInfo);

                    // 完成初始化
                    initListener.onInitFinish(true);
                }
            });
        } catch (Exception e) {
            ReunionLog.printStackTrace(e);
            // 完成初始化
            initListener.onInitFinish(false);
        }
    }

    /**
     * Debug mode is on only for ServerMode.TEST. DIRECT and every other mode turn it off.
     */
    private static void initJPush(Context context, ReunionConfig reunionConfig) {
        // 设置是否调用Debug模式
        JPushInterface.setDebugMode(ServerMode.TEST == reunionConfig.serverDebug());
        // 初始化极光
        JPushInterface.init(context);
    }

    /**
     * Loads the stored certificate and passes it to BokeOrion.initCert. When that returns false,
     * it downloads a new certificate and tries once more. The retry result is only logged, and the
     * listener is called in all three cases, so init continues even without a working certificate.
     */
    private static void initCertificate(final Activity activity, final ReunionCommonListener reunionCommonListener) {
        String cert = CertificateLoader.loadOaidCertificate(activity);
        boolean initResult = BokeOrion.initCert(activity, cert);
        ReunionLog.debug(String.format("initCert finish, initCert result : %b", initResult));
        if (initResult) {
            reunionCommonListener.onFinish();
        } else {
            // 证书初始化失败时，更新Oaid证书后重试
            CertificateLoader.downloadOaidCertificate(activity, new ReunionListener() {
                @Override
                public void onSuccess() {
                    String cert = CertificateLoader.loadOaidCertificate(activity);
                    boolean reInitResult = BokeOrion.initCert(activity, cert);
                    ReunionLog.debug(String.format("has updateOaidCert, initCert finish, initCert result : %b", reInitResult));
                    reunionCommonListener.onFinish();
                }

                @Override
                public void onFailed(String eventDesc) {
                    reunionCommonListener.onFinish();
                }
            });
        }
    }


    /**
     * Builds the BokeOrion report config. Test mode is on when the server mode is TEST or when
     * getChannelId() equals Constants.MINI_CHANNEL_ID, and getChannelId() reads the AppConfig
     * loaded by initApplication. The publish info carries the channel id, the secondary channel id
     * as a string (for example 0 becomes "0"), and the two SDK versions.
     */
    private static void initBokeOrion(Context context, ReunionConfig reunionConfig, AppConfig appInfo, int gamePlatformId, int demoContextId, int gameChannelId) {
        ReportRequest.Builder builder = new ReportRequest.Builder();
        // Debug模式
        if ((ServerMode.TEST == reunionConfig.serverDebug()) || (Constants.MINI_CHANNEL_ID == ReunionSDK.getChannelId())) {
            builder.enableTestMode();
        }
        if (reunionConfig.printLog()) {
            builder.enablePrintLog();
        }

        // 设置默认属性配置
        JSONObject defaultProperties = new JSONObject();
        // A JSONException is only logged, so the builder may get a partly filled object.
        try {
            defaultProperties.put("channelId", appInfo.getChannelId());
            defaultProperties.put("subChannelId", String.valueOf(appInfo.getSecondaryChannelId()));
            defaultProperties.put("sdkVer", appInfo.getChannelSdkVersion());
            defaultProperties.put("reunionSdkVer", appInfo.getReunionSdkVersion());
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        builder.setPublishInfo(defaultProperties);

        // Only positive ids are applied. For example, a gamePlatformId of 0 from the short init
        // overload leaves the media id unset on the builder.
        if (gamePlatformId > 0) {
            builder.setMediaId(gamePlatformId);
        }
        if (demoContextId > 0) {
            builder.setAdId(demoContextId);
        }

        // 初始化BokeOrion
        BokeOrion.init(context, builder.build(), appInfo.getAppId(), appInfo.getAppVersion(), gameChannelId);
    }

    /**
     * A null config returns early, leaving SDKConfig.serverMode and the log switch as they were.
     * TEST and DIRECT modes log and show a long toast, other modes are silent, and the mode is
     * stored in every non-null case.
     */
    private static void handleServerMode(Context context, ReunionConfig reunionConfig) {
        if (reunionConfig == null) {
            return;
        }
        String eventDesc;
        if (ServerMode.TEST == reunionConfig.serverDebug()) {
            eventDesc = "注意！您打开了发行SDK的测试模式，请上线前一定关闭测试模式！";
            ReunionLog.error(eventDesc);
            Toast.makeText(context, eventDesc, Toast.LENGTH_LONG).show();
        } else if (ServerMode.DIRECT == reunionConfig.serverDebug()) {
            eventDesc = "注意！您打开了发行SDK的定向模式，请上线前一定关闭定向模式！";
            ReunionLog.error(eventDesc);
            Toast.makeText(context, eventDesc, Toast.LENGTH_LONG).show();
        }
        SDKConfig.serverMode = reunionConfig.serverDebug();
        ReunionLog.setPrintLog(reunionConfig.printLog());
    }

    /**
     * 在游戏Activity中调用，对应生命周期：<code>onCreate()</code>
     *
     * @param activity 游戏页面中创建的Activity
     * @see Activity
     */
    @Keep
    public static void onCreate(Activity activity) {
        ReunionLog.debug("ReunionSDK onCreate!");
        BokeOrion.onCreate(activity);
        // SDK生命周期处理
        adapterFactory.adtActivity().onCreate(activity);
    }

    /**
     * 在游戏Activity中调用，对应生命周期：<code>onResume()</code>
     *
     * @param activity 游戏页面中创建的Activity
     * @see Activity
     */
    @Keep
    public static void onResume(Activity activity) {
        ReunionLog.debug("ReunionSDK onResume!");
        // 存在待确认订单且充值类型不是63时，显示支付确认弹窗
        OrderManager.PendingPayment payOrder = OrderManager.getPendingPayment();
        if (payOrder != null && 63 != payOrder.getOrderInfo().getInfullType()) {
            new PayConfirmDialog(activity).show();
        }
        BokeOrion.onResume(activity);
        // SDK生命周期处理
        adapterFactory.adtActivity().onResume(activity);
        if (ReunionSDK.sdkReady && BaseDialog.getCurrentDialog() == 0) {
            BokeOrion.reportEventSwitchIn("onResume", null);
            ReportHelper.reportActivityEvent("onRestart", null);
        }
    }

    /**
     * 在游戏Activity中调用，对应生命周期：<code>onPause()</code>
     *
     * @param activity 游戏页面中创建的Activity
     * @see Activity
     */
    @Keep
    public static void onPause(Activity activity) {
        ReunionLog.debug("ReunionSDK onPause!");
        // 关闭支付确认弹窗
        PayConfirmDialog.closeDialog();
        BokeOrion.onPause(activity);

        // SDK生命周期处理
        adapterFactory.adtActivity().onPause(activity);
        if (ReunionSDK.sdkReady && BaseDialog.getCurrentDialog() == 0) {
            BokeOrion.reportEventSwitchOut("onPause", null);
            ReportHelper.reportActivityEvent("onStop", null);
        }
    }

    /**
     * 在游戏Activity中调用，对应生命周期：<code>onStart()</code>
     *
     * @param activity 游戏页面中创建的Activity
     * @see Activity
     */
    @Keep
    public static void onStart(Activity activity) {
        ReunionLog.debug("ReunionSDK onStart!");
        BokeOrion.onStart(activity);
        // SDK生命周期处理
        adapterFactory.adtActivity().onStart(activity);
    }

    /**
     * 在游戏Activity中调用，对应生命周期：<code>onStop()</code>
     *
     * @param activity 游戏页面中创建的Activity
     * @see Activity
     */
    @Keep
    public static void onStop(Activity activity, PlayerState playerState, JSONObject jsonObject) {
        ReunionLog.debug("ReunionSDK onStop!");
        // 关闭支付确认弹窗
        PayConfirmDialog.closeDialog();
        BokeOrion.onStop(activity);

        // SDK生命周期处理
        adapterFactory.adtActivity().onStop(activity, playerState, jsonObject);
        if (ReunionSDK.sdkReady && BaseDialog.getCurrentDialog() != 0) {
            // A null object is replaced with an empty one. A non-null object is the caller's own,
            // so the state key added below is visible to the caller afterwards.
            jsonObject = jsonObject == null ? (new JSONObject()) : jsonObject;
            if (playerState != null) {
                try {
                    // The state is stored under PlayerState.getParamName(). If the caller's JSON
                    // already has that key, its value is overwritten.
                    jsonObject.put(PlayerState.getParamName(), playerState.getState());
                } catch (JSONException e) {
                    ReunionLog.printStackTrace(e);
                }
            }
            BokeOrion.reportEventSwitchOut("onStop", jsonObject);
            ReportHelper.reportActivityEvent("onStop", jsonObject.toString());
        }
    }

    /**
     * 在游戏Activity中调用，对应生命周期：<code>onRestart()</code>
     *
     * @param activity 游戏页面中创建的Activity
     * @see Activity
     */
    @Keep
    public static void onRestart(Activity activity, PlayerState playerState, JSONObject jsonObject) {
        ReunionLog.debug("ReunionSDK onRestart!");
        // 存在待确认订单且充值类型为63时，显示支付确认弹窗
        OrderManager.PendingPayment payOrder = OrderManager.getPendingPayment();
        if (payOrder != null && 63 == payOrder.getOrderInfo().getInfullType()) {
            new PayConfirmDialog(activity).show();
        }
        BokeOrion.onRestart(activity);
        // SDK生命周期处理
        adapterFactory.adtActivity().onRestart(activity, playerState, jsonObject);
        if (ReunionSDK.sdkReady && BaseDialog.getCurrentDialog() != 0) {
            jsonObject = jsonObject == null ? (new JSONObject()) : jsonObject;
            if (playerState != null) {
                try {
                    jsonObject.put(PlayerState.getParamName(), playerState.getState());
                } catch (JSONException e) {
                    ReunionLog.printStackTrace(e);
                }
            }
            BokeOrion.reportEventSwitchIn("onRestart", jsonObject);
            ReportHelper.reportActivityEvent("onRestart", jsonObject.toString());
        }
    }

    /**
     * 在游戏Activity中调用，执行<code>onActivityResult(int requestCode, int resultCode, Intent data)</code>方法
     *
     * @param requestCode   请求Activity的请求码
     * @param resultCode    Activity回调的结果码
     * @param data          回调时返回的Intent数据
     * @see Activity#onActivityResult(int, int, Intent)
     */
    @Keep
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReunionLog.debug("ReunionSDK onActivityResult!");
        // SDK生命周期处理
        adapterFactory.adtActivity().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 在游戏Activity销毁时调用，执行<code>onDestroy()</code>方法
     *
     * @see Activity#onDestroy()
     */
    @Keep
    public static void onDestroy(Activity activity) {
        ReunionLog.debug("ReunionSDK onDestroy!");
        BokeOrion.onDestroy(activity);
        // SDK生命周期处理
        adapterFactory.adtActivity().onDestroy(activity);
    }

    /**
     * 退出游戏；
     *
     * @see ReunionExitGameListener
     */
    @Keep
    public static void exitGame(Activity activity, ReunionExitGameListener reunionExitGameListener) {
        if (!checkInit("exitGame")) {
            return;
        }
        if (activity == null) {
            ReunionLog.error("exitGame fail, activity is null!");
            return;
        }
        if (reunionExitGameListener == null) {
            ReunionLog.error("exitGame fail, exitGameListener is null!");
            return;
        }

        adapterFactory.adtUser().exitGame(activity, reunionExitGameListener);
    }

    /**
     * 打开渠道隐私协议；
     *
     * @param activity               游戏页面中创建的Activity
     * @param reunionPrivacyListener 隐私协议回调接口
     * @see Activity
     */
    @Keep
    public static void openChannelPrivacy(Activity activity, ReunionPrivacyListener reunionPrivacyListener) {
        ActivityUtil.bindActivity(activity);
        adapterFactory.adtActivity().onPrivacyInit(activity, reunionPrivacyListener);
    }

    /**
     * 游戏中打开客服页面；
     *
     * @param activity         游戏页面中创建的Activity
     * @param customUrl        客服页面地址
     * @param reunionListener  回调接口
     * @see Activity
     * @see ReunionListener
     */
    @Keep
    public static void openCallCenter(Activity activity, String customUrl, ReunionListener reunionListener) {
        String eventDesc = "";
        if (activity == null) {
            eventDesc = "exitGame fail, activity is null!";
        } else if (reunionListener == null) {
            eventDesc = "openCallCenter fail, reunionListener is null!";
        } else if (CommonUtil.isBlank(customUrl)) {
            eventDesc = "openCallCenter fail, customUrl is null!";
        } else {
            WebViewHelper.openWebView(activity, customUrl, reunionListener);
            return;
        }
        ReunionLog.error(eventDesc);
    }

    /**
     * A new callback is built for each confirmed payment. On order creation, the platform and
     * center order numbers, extra data and product from the server response are copied into the
     * same OrderInfo, which then goes to doPay. Other failures go straight to the game's listener
     * without touching OrderManager.
     */
    private static void setupPayCallback(final Activity activity, final OrderInfo orderInfo, final ReunionPayListener reunionPayListener) {
        channelPayListener = new PayResultCallback() {
            @Override
            public void onOrderCreated(PayOrderResponse orderResult) {
                orderInfo.setPlatformOrderNo(orderResult.getPlatformOrderNo());
                orderInfo.setCenterOrderNo(orderResult.getCenterOrderNo());
                orderInfo.setInfullData(orderResult.getExtraData());
                orderInfo.setProduct(orderResult.getProduct());
                ReunionSDK.doPay(activity, orderInfo, reunionPayListener);
            }

            @Override
            public void onFail(int errorCode, String eventDesc) {
                // On need-login, the game's pay listener gets no callback at all. If a switch
                // listener is set, the game is asked to quit first and login starts only after it
                // calls onQuit.
                if (errorCode == ResultCode.ACCOUNT_NEED_LOGIN.getCode()) {
                    if (switchAccountListener == null) {
                        ReunionSDK.login(loginActivity, reunionLoginListener);
                    } else {
                        switchAccountListener.onSwitch(new ReunionGameQuitListener() {
                            @Override
                            public void onQuit() {
                                ReunionSDK.login(loginActivity, reunionLoginListener);
                            }
                        });
                    }
                } else {
                    reunionPayListener.onError(eventDesc);
                }
            }
        };
    }

    /**
     * Starts the channel payment for an order that already holds the server order numbers.
     * Clearing first drops any earlier pending payment, so a late result for that earlier payment
     * finds nothing and is only logged. startPay runs before the adapter call, so even a result
     * delivered synchronously finds the new pending payment.
     */
    private static void doPay(Activity activity, OrderInfo orderInfo, ReunionPayListener reunionPayListener) {
        // 先清空订单
        OrderManager.clearPendingPayment();

        // The shared pay listener is built on the first payment and reused afterwards. The adapter
        // always gets this shared listener, never the game's.
        if (ReunionSDK.reunionPayListener == null) {
            ReunionSDK.initPayListener();
        }
        OrderManager.startPay(orderInfo, reunionPayListener);
        // 渠道支付结果统一由内部支付回调处理
        adapterFactory.adtPay().pay(activity, orderInfo, ReunionSDK.reunionPayListener);

        // 上报充值请求事件
        long createTime = System.currentTimeMillis();
        JSONObject eventExtraInfo = new JSONObject();
        try {
            // platformOrderNo was set in onOrderCreated, so the request report links the app order
            // number to the server order.
            eventExtraInfo.put("platformOrderNo", orderInfo.getPlatformOrderNo());
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        BokeOrion.reportEventInfullRequest(orderInfo.getAppOrderNo(), createTime, orderInfo.getProductId(), orderInfo.getProductName(),
                orderInfo.getCount(), orderInfo.getAmount(), orderInfo.getInfullType(), orderInfo.getCurrencyType(), eventExtraInfo);
    }

    /**
     * Built for each pay call. On confirm, infullType and packageData are read with optInt and
     * optString, so missing keys give 0 and "". The infull type is stored on the order before the
     * pay callback is set up and PayRequester is called. Every addict-limit result is passed on as
     * AddictLimitType.OTHER, whatever type the channel reported.
     */
    private static void setupSelectPayCallback(final Activity activity, final OrderInfo orderInfo, final ReunionPayListener reunionPayListener) {
        channelSelectPayListener = new ChannelSelectPayListener() {
            @Override
            public void onConfirm(JSONObject extraInfo) {
                orderInfo.setInfullType(extraInfo.optInt("infullType"));
                String packageData = extraInfo.optString("packageData");
                setupPayCallback(activity, orderInfo, reunionPayListener);
                PayRequester.requestPay(channelPayListener, orderInfo.getInfullType(), packageData,
                        orderInfo.getAppOrderNo(), orderInfo.getProductId(), orderInfo.getProductName(), orderInfo.getAmount(),
                        orderInfo.getNotifyUrl(), orderInfo.getReturnUrl(), orderInfo.getExpandData(), orderInfo.getAddictLimitFlag(), orderInfo.getCpUserId());
            }

            @Override
            public void onCancel() {
                reunionPayListener.onCancel();
            }

            @Override
            public void onFailed(String eventDesc) {
                reunionPayListener.onError(eventDesc);
            }

            @Override
            public void onAddictLimit(AddictLimitType addictLimitType) {
                reunionPayListener.onAddictLimit(AddictLimitType.OTHER);
            }
        };
    }

    /**
     * 启动登录流程；
     *
     * @param activity            登录相关的UI和业务处理所需的当前Activity
     * @param reunionLoginListener 用户登录回调接口
     * @see Activity
     * @see ReunionLoginListener
     */
    @Keep
    public static void login(Activity activity, ReunionLoginListener reunionLoginListener) {
        if (!checkInit("login")) {
            return;
        }
        if (activity == null) {
            ReunionLog.error("login fail, activity is null!");
            return;
        }
        if (reunionLoginListener == null) {
            ReunionLog.error("login fail, reunionLoginListener is null!");
            return;
        }
        ReunionSDK.loginActivity = activity;
        ReunionSDK.reunionLoginListener = reunionLoginListener;
        // 登录回调设置
        initChannelLoginListener();
        // 渠道登录处理
        adapterFactory.adtUser().login(activity, getChannelLoginListener());
    }

    /**
     * Public, and it relies on login, register or randomLogin having stored the activity and
     * listener first. The listener it builds sorts channel results by auth type and hasAuth. The
     * game's listener is reached only through getReunionLoginListener, so a later login call also
     * redirects any results still pending from this one.
     */
    public static void initChannelLoginListener() {
        if (ReunionSDK.getLoginActivity() == null || ReunionSDK.getReunionLoginListener() == null) {
            ReunionLog.error("initChannelLoginListener fail, loginListener or channelLoginListener is null!");
            return;
        }
        ReunionSDK.channelLoginListener = new ChannelLoginListener() {
            @Override
            public void onSuccess(int loginAuthInfoType, String loginUserInfo) {
                try {
                    // A non-positive type or an empty payload returns without calling the game's
                    // listener, so the game gets neither success nor failure for that result.
                    if (loginAuthInfoType <= 0 || TextUtils.isEmpty(loginUserInfo)) {
                        return;
                    }
                    JSONObject userExtraInfo = new JSONObject(loginUserInfo);
                    // Type 1 forwards only the authCode, as {"authCode": value}. A missing
                    // authCode becomes "" through optString.
                    if (1 == loginAuthInfoType) {
                        JSONObject extraInfo = new JSONObject().put("authCode", userExtraInfo.optString("authCode"));
                        ReunionSDK.getReunionLoginListener().onSuccess(extraInfo);
                        return;
                    }
                    // When hasAuth is absent it counts as 0, so the payload goes through
                    // thirdPartyLogin rather than straight to quickAuth.
                    int hasAuth = userExtraInfo.optInt("hasAuth", 0);
                    // For example, type 2 with {"hasAuth":1} calls quickAuth, while type 2 with
                    // {"openId":"x"} hands the whole object to thirdPartyLogin.
                    if (1 == hasAuth) {
                        LoginHelper.quickAuth(ReunionSDK.getReunionLoginListener());
                    } else {
                        LoginHelper.thirdPartyLogin(userExtraInfo, ReunionSDK.getReunionLoginListener());
                    }
                } catch (Exception e) {
                    // A payload that is not valid JSON, or any failure in the helpers, reaches the
                    // game as onFailed(-1, message).
                    ReunionLog.printStackTrace(e);
                    ReunionSDK.getReunionLoginListener().onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String eventDesc) {
                // A need-login failure starts login again, which rebuilds this listener and calls
                // the adapter's login once more. Any other code goes to the game unchanged.
                if (errorCode == ResultCode.ACCOUNT_NEED_LOGIN.getCode()) {
                    ReunionSDK.login(ReunionSDK.getLoginActivity(), ReunionSDK.getReunionLoginListener());
                } else {
                    ReunionSDK.getReunionLoginListener().onFailed(errorCode, eventDesc);
                }
            }

            @Override
            public void onAddictLimit(AddictLimitType addictLimitType) {
                ReunionSDK.getReunionLoginListener().onAddictLimit(addictLimitType);
            }
        };
    }

    /**
     * Builds the one listener the adapter reports every channel payment result to. Each callback
     * takes the pending payment from OrderManager; with none there, the result is only logged.
     * Otherwise it closes the confirm dialog, tells the game's listener for that order, and then
     * reports the event.
     */
    private static void initPayListener() {
        ReunionSDK.reunionPayListener = new ReunionPayListener() {
            @Override
            public void onAddictLimit(AddictLimitType addictLimitType) {
                OrderManager.PendingPayment payOrder = OrderManager.takePendingPayment();
                if (payOrder == null) {
                    ReunionLog.error(String.format("Channel pay onAddictLimit fail, currPayInfo is null!"));
                    return;
                }
                PayConfirmDialog.closeDialog();
                payOrder.getPayListener().onAddictLimit(addictLimitType);
                // 获取订单信息
                OrderInfo orderInfo = payOrder.getOrderInfo();
                // This fixed message is the failure text in the InfullFail report. The game's
                // listener gets only the limit type.
                String eventFailMsg = "防沉迷限制不能充值";
                OrionHelper.reportInfullEvent("InfullFail", orderInfo.getInfullType(), orderInfo.getProductType(), orderInfo.getProductName(), orderInfo.getProductId(),
                        orderInfo.getCount(), orderInfo.getAmount(), orderInfo.getCurrencyType(), orderInfo.getPrePage(), 0, 0, eventFailMsg);
            }

            @Override
            public void onSuccess() {
                OrderManager.PendingPayment payOrder = OrderManager.takePendingPayment();
                if (payOrder == null) {
                    ReunionLog.error("Channel pay onSuccess fail, currPayInfo is null!");
                    return;
                }
                PayConfirmDialog.closeDialog();
                payOrder.getPayListener().onSuccess();
                // 获取订单信息
                OrderInfo orderInfo = payOrder.getOrderInfo();
                // 标记订单支付成功
                OrderManager.addOrder(orderInfo);

                OrionHelper.reportInfullEvent("InfullSuccess", orderInfo.getInfullType(), orderInfo.getProductType(), orderInfo.getProductName(), orderInfo.getProductId(),
                        orderInfo.getCount(), orderInfo.getAmount(), orderInfo.getCurrencyType(), orderInfo.getPrePage(), 0, 0, null);
            }

            @Override
            public void onError(String eventDesc) {
                OrderManager.PendingPayment payOrder = OrderManager.takePendingPayment();
                if (payOrder == null) {
                    ReunionLog.error(String.format("Channel pay onError fail, currPayInfo is null! msg : %s", eventDesc));
                    return;
                }
                PayConfirmDialog.closeDialog();
                payOrder.getPayListener().onError(eventDesc);
                // 获取订单信息
                OrderInfo orderInfo = payOrder.getOrderInfo();
                OrionHelper.reportInfullEvent("InfullFail", orderInfo.getInfullType(), orderInfo.getProductType(), orderInfo.getProductName(), orderInfo.getProductId(),
                        orderInfo.getCount(), orderInfo.getAmount(), orderInfo.getCurrencyType(), orderInfo.getPrePage(), 0, 0, eventDesc);
            }

            @Override
            public void onCancel() {
                OrderManager.PendingPayment payOrder = OrderManager.takePendingPayment();
                if (payOrder == null) {
                    ReunionLog.error(String.format("Channel pay onCancel fail, currPayInfo is null!"));
                    return;
                }
                PayConfirmDialog.closeDialog();
                payOrder.getPayListener().onCancel();
                // 获取订单信息
                OrderInfo orderInfo = payOrder.getOrderInfo();

                // A cancel sends two reports, BokeOrion's cancel event with the platform order
                // number and OrionHelper's InfullCancel.
                long cancelTime = System.currentTimeMillis();
                JSONObject eventExtraInfo = new JSONObject();
                try {
                    eventExtraInfo.put("platformOrderNo", orderInfo.getPlatformOrderNo());
                } catch (JSONException e) {
                    ReunionLog.printStackTrace(e);
                }

                // 用户取消支付
                BokeOrion.reportEventInfullCancel(orderInfo.getAppOrderNo(), cancelTime, orderInfo.getProductId(), orderInfo.getProductName(),
                        orderInfo.getCount(), orderInfo.getAmount(), orderInfo.getInfullType(), orderInfo.getCurrencyType(), eventExtraInfo);

                OrionHelper.reportInfullEvent("InfullCancel", orderInfo.getInfullType(), orderInfo.getProductType(), orderInfo.getProductName(), orderInfo.getProductId(),
                        orderInfo.getCount(), orderInfo.getAmount(), orderInfo.getCurrencyType(), orderInfo.getPrePage(), 0, 0, null);
            }

            @Override
            public void onDealing() {
                OrderManager.PendingPayment payOrder = OrderManager.takePendingPayment();
                if (payOrder == null) {
                    ReunionLog.error("Channel pay onDealing fail, currPayInfo is null!");
                    return;
                }
                PayConfirmDialog.closeDialog();
                payOrder.getPayListener().onDealing();
                // 获取订单信息
                OrderInfo orderInfo = payOrder.getOrderInfo();
                OrionHelper.reportInfullEvent("InfullDeal", orderInfo.getInfullType(), orderInfo.getProductType(), orderInfo.getProductName(), orderInfo.getProductId(),
                        orderInfo.getCount(), orderInfo.getAmount(), orderInfo.getCurrencyType(), orderInfo.getPrePage(), 0, 0, null);
            }
        };
    }

    @Keep
    public static ReunionLoginListener getReunionLoginListener() {
        return reunionLoginListener;
    }

    @Keep
    public static Activity getLoginActivity() {
        return loginActivity;
    }

    /**
     * Null until login or register has built a listener. The adapter's login is given this value.
     */
    @Keep
    public static ChannelLoginListener getChannelLoginListener() {
        return channelLoginListener;
    }

    @Keep
    public static ReunionExchangeAccountListener getChannelExchangeAccountListener() {
        return channelExchangeAccountListener;
    }

    @Keep
    public static ReunionSwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    /**
     * 启动注册流程；
     *
     * @param activity            注册相关的UI和业务处理所需的当前Activity
     * @param reunionLoginListener 用户登录回调接口
     * @see Activity
     * @see ReunionLoginListener
     */
    @Keep
    public static void register(Activity activity, ReunionLoginListener reunionLoginListener) {
        if (!checkInit("register")) {
            return;
        }
        if (activity == null) {
            ReunionLog.error("register fail, activity is null!");
            return;
        }
        if (reunionLoginListener == null) {
            ReunionLog.error("register fail, reunionLoginListener is null!");
            return;
        }
        ReunionSDK.loginActivity = activity;
        ReunionSDK.reunionLoginListener = reunionLoginListener;
        // 登录回调设置
        initChannelLoginListener();
        // 跳转注册界面
        adapterFactory.adtUser().callFunction(activity, FuncType.REGISTER_ACCOUNT);
    }

    @Deprecated
    @Keep
    public static void logout(Activity activity, ReunionLogoutListener reunionLogoutListener) {
        // Passes 0 as clearTokenFlag. The flag is forwarded to the adapter and written into the
        // logout report.
        logout(activity, reunionLogoutListener, 0);
    }

    /**
     * 启动注销流程；
     *
     * @param activity             当前的Activity
     * @param reunionLogoutListener 用户登出回调接口
     * @see Activity
     * @see ReunionLogoutListener
     */
    @Keep
    public static void logout(final Activity activity, final ReunionLogoutListener reunionLogoutListener, final int clearTokenFlag) {
        if (!checkInit("logout")) {
            return;
        }
        if (activity == null) {
            ReunionLog.error("logout fail, activity is null!");
            return;
        }
        if (reunionLogoutListener == null) {
            ReunionLog.error("logout fail, reunionLogoutListener is null!");
            return;
        }

        UserAuthInfo userAuthInfo = UserAuthHelper.getUserAuthInfo();
        if (userAuthInfo == null) {
            ReunionLog.debug("logout fail, user has not login!");
            reunionLogoutListener.onSuccess();
            return;
        }
        ReunionLogoutListener channelLogoutListener = new ReunionLogoutListener() {
            @Override
            public void onSuccess() {
                // 回调CP注销方法
                reunionLogoutListener.onSuccess();
                // 清除本地登录
                UserAuthHelper.clearUserAuthInfo();
                // 注销上报
                long createTime = System.currentTimeMillis();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("clearTokenFlag", clearTokenFlag);
                } catch (JSONException e) {
                    ReunionLog.printStackTrace(e);
                }
                BokeOrion.reportEventLogout(createTime, jsonObject);
            }

            @Override
            public void onFailed(String eventDesc) {
                reunionLogoutListener.onFailed(eventDesc);
            }
        };
        adapterFactory.adtUser().logout(activity, channelLogoutListener, clearTokenFlag);
    }

    /**
     * 处理支付订单；
     *
     * @param activity          游戏页面中创建的Activity
     * @param reunionPayListener 支付回调接口
     * @param productId         游戏中商品id
     * @param productName       游戏中商品名称
     * @param productDesc       游戏中商品描述
     * @param productType       游戏中商品种类
     * @param amount            支付金额，必须是100的倍数
     * @see Activity
     * @see ReunionPayListener
     */
    @Keep
    public static void pay(final Activity activity, final ReunionPayListener reunionPayListener,
                           String cpOrderNo, int amount, String productId, String productName,
                           String productType, String productDesc, String prePage,
                           JSONObject infoExtraInfo, String notifyUrl, String returnUrl, String expandData,
                           int addictLimitFlag, int channelCpUserId) {
        if (!checkInit("pay")) {
            return;
        }
        if (activity == null) {
            payFail("activity can not be null!", reunionPayListener);
            return;
        }
        if (reunionPayListener == null) {
            payFail("reunionPayListener can not be null!", reunionPayListener);
            return;
        }
        if (CommonUtil.isBlank(cpOrderNo)) {
            payFail("appOrderNo can not be null!", reunionPayListener);
            return;
        }
        // The amount must be positive and a whole multiple of 100. For example, 600 passes, 650
        // fails because 650 % 100 is 50, and 0 and -100 fail.
        if (!(amount > 0 && amount % 100 == 0)) {
            payFail("amount(支付金额) 必须是100的倍数!", reunionPayListener);
            return;
        }
        if (CommonUtil.isBlank(productId)) {
            payFail("productId can not be null!", reunionPayListener);
            return;
        }
        if (CommonUtil.isBlank(productName)) {
            payFail("productName can not be null!", reunionPayListener);
            return;
        }

        final OrderInfo orderInfo = new OrderInfo();
        // 设置至商户订单号
        orderInfo.setAppOrderNo(cpOrderNo);
        orderInfo.setAmount(amount);
        orderInfo.setProductId(productId);
        orderInfo.setProductName(productName);
        orderInfo.setProductDesc(productDesc);
        orderInfo.setProductType(productType);
        orderInfo.setPrePage(prePage);
        orderInfo.setExtraInfo(infoExtraInfo);
        orderInfo.setNotifyUrl(notifyUrl);
        orderInfo.setReturnUrl(returnUrl);
        orderInfo.setExpandData(expandData);
        orderInfo.setAddictLimitFlag(addictLimitFlag);
        orderInfo.setCpUserId(channelCpUserId);

        // The select-pay callback is assigned before openPayPage reads the field, so the adapter
        // gets the callback for this order and not the one from an earlier call.
        setupSelectPayCallback(activity, orderInfo, reunionPayListener);
        adapterFactory.adtPay().openPayPage(activity, orderInfo, channelSelectPayListener);
    }

    /**
     * 获取用户的扩展信息；
     *
     * @param activity               当前的Activity
     * @param reunionUserExtraListener 用户扩展信息的回调接口
     * @see Activity
     * @see ReunionUserExtraListener
     * @see UserExtraInfo
     */
    @Keep
    public static void getUserExtraInfo(Activity activity, final ReunionUserExtraListener reunionUserExtraListener) {
        if (!checkInit("getUserExtraInfo")) {
            return;
        }
        if (activity == null) {
            ReunionLog.error("getUserExtraInfo fail, activity is null!");
            return;
        }
        if (reunionUserExtraListener == null) {
            ReunionLog.error("getUserExtraInfo fail, userExtraListener is null!");
            return;
        }

        adapterFactory.adtUser().getUserExtraInfo(activity, new ChannelUserExtraListener() {
            @Override
            public void onFailed(int errorCode, String eventDesc) {
                if (errorCode == ResultCode.ACCOUNT_NEED_LOGIN.getCode()) {
                    if (switchAccountListener == null) {
                        ReunionSDK.login(ReunionSDK.loginActivity, ReunionSDK.reunionLoginListener);
                    } else {
                        switchAccountListener.onSwitch(new ReunionGameQuitListener() {
                            @Override
                            public void onQuit() {
                                ReunionSDK.login(ReunionSDK.loginActivity, ReunionSDK.reunionLoginListener);
                            }
                        });
                    }
                } else {
                    reunionUserExtraListener.onFailed(String.format("%s[%s]", eventDesc, errorCode));
                }
            }

            @Override
            public void onSuccess(UserExtraInfo userExtraInfo) {
                reunionUserExtraListener.onSuccess(userExtraInfo);
            }
        });
    }

    /**
     * 调用渠道功能界面
     *
     * @param funcType     功能标识参数；
     * @param activity     当前的Activity
     * @see Activity
     */
    @Keep
    public static void callFunction(final Activity activity, FuncType funcType) {
        if (!checkInit(String.format("callFunction(%d)", funcType == null ? null : funcType.ordinal()))) {
            return;
        }
        if (activity == null) {
            ReunionLog.error("callFunction fail, activity can not be null!");
            return;
        }
        if (funcType == null) {
            ReunionLog.error("callFunction fail, funcType can not be null!");
            return;
        }

        adapterFactory.adtUser().callFunction(activity, funcType);
    }

    /**
     * 切换账号方法；
     *
     * @param channelExchangeAccountListener 切换账号的回调接口
     * @see Activity
     */
    @Keep
    public static void exchangeAccount(final Activity activity, ReunionExchangeAccountListener channelExchangeAccountListener) {
        if (!checkInit("exchangeAccount")) {
            return;
        }
        if (activity == null) {
            ReunionLog.error("logout fail, activity is null!");
            return;
        }
        if (channelExchangeAccountListener == null) {
            ReunionLog.error("logout fail, exchangeAccountListener is null!");
            return;
        }
        ReunionSDK.channelExchangeAccountListener = new ReunionExchangeAccountListener() {
            @Override
            public void onSuccess() {
                channelExchangeAccountListener.onSuccess();
                if (UserAuthHelper.checkLogin()) {
                    UserAuthHelper.clearUserAuthInfo();
                    BokeOrion.reportEventLogout(System.currentTimeMillis(), new JSONObject());
                }
            }

            @Override
            public void onFailed(String eventDesc) {
                channelExchangeAccountListener.onFailed(eventDesc);
            }

            @Override
            public void onCancel() {
                channelExchangeAccountListener.onCancel();
                if (UserAuthHelper.checkLogin()) {
                    UserAuthHelper.clearUserAuthInfo();
                    BokeOrion.reportEventLogout(System.currentTimeMillis(), new JSONObject());
                }
            }
        };
        adapterFactory.adtUser().callFunction(activity, FuncType.EXCHANGE_ACCOUNT);
    }

    @Keep
    public static void bindCpUser(Activity activity, ReunionBindCpUserListener reunionBindCpUserListener, int cpUserId, String cpUserToken) {
        // Passes null for expandData, so the adapter receives a null extra object.
        bindCpUser(activity, reunionBindCpUserListener, cpUserId, cpUserToken, null);
    }

    @Keep
    public static void bindCpUser(Activity activity, ReunionBindCpUserListener reunionBindCpUserListener, int cpUserId, String cpUserToken, String expandData) {
        if (!checkInit("bindCpUser")) {
            return;
        }
        if (activity == null) {
            ReunionLog.error("bindCpUser fail, activity is null!");
            return;
        }
        if (reunionBindCpUserListener == null) {
            ReunionLog.error("bindCpUser fail, bindCpUserListener is null!");
            return;
        }
        if (cpUserId <= 0) {
            ReunionLog.error("bindCpUser fail, cpUserId can not be less than or equal to 0!");
            return;
        }
        if (CommonUtil.isBlank(cpUserToken)) {
            ReunionLog.error("bindCpUser fail, cpUserToken can not be null!");
            return;
        }
        // The extra object is built only for non-blank expandData, as {"expandData": value}.
        // Otherwise the adapter gets null.
        JSONObject extraInfo = null;
        if (!CommonUtil.isBlank(expandData)) {
            try {
                extraInfo = new JSONObject();
                extraInfo.put("expandData", expandData);
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
        }
        adapterFactory.adtUser().bindCpUser(activity, reunionBindCpUserListener, cpUserId, cpUserToken, extraInfo);
    }

    /**
     * 绑定手机号，已绑定时直接返回手机号；
     *
     * @param activity              参数activity为游戏的activity
     * @param reunionBindMobileListener 绑定手机号回调接口
     */
    @Deprecated
    @Keep
    public static void bindMobile(final Activity activity, final ReunionBindMobileListener reunionBindMobileListener) {
        if (!checkInit("bindMobile")) {
            return;
        }

        String logMsg;
        if (activity == null) {
            logMsg = "login error! activity is null.";
        } else if (reunionBindMobileListener == null) {
            logMsg = "login error! reunionBindMobileListener is null.";
        } else {
            try {
                UserAuthInfo userAuthInfo = UserAuthHelper.getUserAuthInfo();
                if (userAuthInfo == null) {
                    ToastUtil.showToast(activity, RViewHelper.getStringIdByName("rn_login_tips_need_login"));
                    return;
                }
                if (!CommonUtil.isBlank(userAuthInfo.getMobile())) {
                    JSONObject extraInfo = new JSONObject();
                    extraInfo.put("mobile", userAuthInfo.getMobile());
                    reunionBindMobileListener.onSuccess(extraInfo);
                    return;
                }
                adapterFactory.adtUser().bindMobile(activity, new ReunionBindMobileListener() {
                    @Override
                    public void onSuccess(JSONObject extraInfo) {
                        // 更新本地用户的手机号
                        UserAuthHelper.updateMobile(extraInfo.optString("mobile"));
                        reunionBindMobileListener.onSuccess(extraInfo);
                    }

                    @Override
                    public void onFailed(String eventDesc) {
                        reunionBindMobileListener.onFailed(eventDesc);
                    }
                });
            } catch (Exception e) {
                ReunionLog.printStackTrace(e);
                String msg = activity.getResources().getString(RViewHelper.getStringIdByName("rn_msg_error_open_failed"));
                reunionBindMobileListener.onFailed(msg);
            }
            return;
        }
        ReunionLog.error(logMsg);
    }

    /**
     * 重置密码；
     *
     * @param activity                  参数activity为游戏的activity
     * @param resetPasswordListener     重置密码回调接口
     * @see ReunionResetPasswordListener
     */
    @Keep
    public static void resetPassword(final Activity activity, final ReunionResetPasswordListener resetPasswordListener) {
        if (!checkInit("resetPassword")) {
            return;
        }

        String errorMsg = "";
        if (activity == null) {
            errorMsg = "resetPassword error! activity is null.";
        } else if (resetPasswordListener == null) {
            errorMsg = "resetPassword error! resetPasswordListener is null.";
        } else {
            try {
                adapterFactory.adtUser().resetPassword(activity, resetPasswordListener);
            } catch (Exception e) {
                ReunionLog.printStackTrace(e);
                String msg = activity.getResources().getString(RViewHelper.getStringIdByName("rn_msg_error_open_failed"));
                resetPasswordListener.onFailed(msg);
            }
            return;
        }
        ReunionLog.error(errorMsg);
    }

    /**
     * 实名认证，已认证时直接返回认证信息；
     *
     * @param activity                  参数activity为游戏的activity
     * @param verifyIdentityListener     实名认证回调接口
     */
    @Keep
    public static void verifyIdentity(final Activity activity, final ReunionVerifyIdentityListener verifyIdentityListener) {
        if (!checkInit("verifyIdentity")) {
            return;
        }

        String logMsg = null;
        if (activity == null) {
            logMsg = "verifyIdentity fail, activity is null!";
        } else if (verifyIdentityListener == null) {
            logMsg = "verifyIdentity fail, reunionVerifyIdentityListener is null!";
        } else {
            try {
                UserAuthInfo userAuthInfo = UserAuthHelper.getUserAuthInfo();
                if (userAuthInfo == null) {
                    ToastUtil.showToast(activity, RViewHelper.getStringIdByName("rn_login_tips_need_login"));
                    return;
                }
                if (1 == userAuthInfo.getIdentityFlag()) {
                    JSONObject extraInfo = new JSONObject();
                    try {
                        extraInfo.put("adultFlag", userAuthInfo.getAdultFlag());
                        extraInfo.put("age", userAuthInfo.getAge());
                    } catch (JSONException e) {
                        ReunionLog.printStackTrace(e);
                    }
                    verifyIdentityListener.onSuccess(extraInfo);
                    return;
                }
                adapterFactory.adtUser().verifyRealNameInfo(activity, new ReunionVerifyIdentityListener() {
                    @Override
                    public void onSuccess(JSONObject extraInfo) {
                        UserAuthHelper.updateIdentityInfo(extraInfo.optInt("adultFlag"), extraInfo.optInt("age"));
                        verifyIdentityListener.onSuccess(extraInfo);
                    }

                    @Override
                    public void onFailed(String eventDesc) {
                        verifyIdentityListener.onFailed(eventDesc);
                    }

                    @Override
                    public void onUnsupported() {
                        verifyIdentityListener.onUnsupported();
                    }
                });
            } catch (Exception e) {
                ReunionLog.printStackTrace(e);
                String msg = activity.getResources().getString(RViewHelper.getStringIdByName("rn_msg_error_open_failed"));
                verifyIdentityListener.onFailed(msg);
            }
            return;
        }
        ReunionLog.error(logMsg);
    }

    /**
     * 随机登录；
     *
     * @see Activity
     */
    @Keep
    public static void randomLogin(final Activity activity, final ReunionLoginListener reunionLoginListener) {
        if (!checkInit("randomLogin")) {
            return;
        }
        if (activity == null) {
            ReunionLog.error("randomLogin fail, activity is null!");
            return;
        }
        if (reunionLoginListener == null) {
            ReunionLog.error("randomLogin fail, reunionLoginListener is null!");
            return;
        }
        loginActivity = activity;
        ReunionSDK.reunionLoginListener = reunionLoginListener;

        adapterFactory.adtUser().randomLogin(activity, new RandomLoginListener() {
            @Override
            public void onSuccess(String userExtraInfo) {
                try {
                    if (TextUtils.isEmpty(userExtraInfo)) {
                        return;
                    }
                    JSONObject userExtraInfoObj = new JSONObject(userExtraInfo);
                    JSONObject extraInfo = new JSONObject().put("authCode", userExtraInfoObj.optString("authCode"));
                    reunionLoginListener.onSuccess(extraInfo);
                } catch (Exception e) {
                    ReunionLog.printStackTrace(e);
                    reunionLoginListener.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String eventDesc) {
                reunionLoginListener.onFailed(errorCode, eventDesc);
            }

            @Override
            public void onAddictLimit(AddictLimitType addictLimitType) {
                reunionLoginListener.onAddictLimit(addictLimitType);
            }
        });
    }

    /**
     * 检查权限，已同意时直接回调，否则显示权限弹窗；
     *
     * @param activity           当前的Activity
     * @param permissionListener 权限回调接口
     *
     * @see Activity
     * @see ReunionPermissionListener
     */
    @Keep
    public static void checkPermission(final Activity activity, ReunionPermissionListener permissionListener) {
        ActivityUtil.bindActivity(activity);
        if (PermissionFlag.isGranted()) {
            permissionListener.hasAgreed();
            return;
        }
        PermissionDialog permissionDialog = new PermissionDialog(activity, permissionListener);
        permissionDialog.show();
    }

    /**
     * 检查隐私协议，已同意时直接回调，否则打开渠道隐私协议；
     *
     * @param activity             当前的Activity
     * @param checkPrivacyListener 隐私协议回调接口
     * @see Activity
     * @see CheckPrivacyListener
     */
    @Keep
    public static void checkPrivacy(final Activity activity, final CheckPrivacyListener checkPrivacyListener) {
        ActivityUtil.bindActivity(activity);
        if (PrivacyFlag.isAccepted()) {
            checkPrivacyListener.onAgree();
            return;
        }

        ReunionSDK.adapterFactory.adtUser().privacy(activity, new ReunionPrivacyListener() {
            @Override
            public void onAgree() {
                PrivacyFlag.accept();
                checkPrivacyListener.onAgree();
            }

            @Override
            public void onRefuse() {
                checkPrivacyListener.onRefuse();
            }
        });
    }

    /**
     * 上报游戏角色相关信息；
     *
     * @param reunionGameRoleListener 上报角色成功或失败的回调
     * @param roleEvent               角色事件
     * @param roleId                  角色的ID（CP生成）
     * @param roleName                角色的名称
     * @param zoneId                  游戏服务器ID
     * @param zoneName                游戏服务器Name
     * @param roleCreateTime          角色的创建时间
     * @param roleLevelUpTime         角色的变更时间
     * @param roleLevel               角色的等级
     * @param roleLevelVip            角色的Vip等级
     */
    @Keep
    public static void reportGameRoleInfo(Activity activity, ReunionGameRoleListener reunionGameRoleListener,
                                          RoleEvent roleEvent, String roleId, String roleName,
                                          int roleLevel, String zoneId, String zoneName,
                                          String roleClass,
                                          long roleCreateTime, long roleLevelUpTime, int roleLevelVip) {
        if (!checkInit("reportGameRoleInfo")) {
            return;
        }
        if (activity == null) {
            gameRoleFail("activity is null!", reunionGameRoleListener);
            return;
        }
        if (reunionGameRoleListener == null) {
            gameRoleFail("reunionGameRoleListener is null!", reunionGameRoleListener);
            return;
        }
        if (roleEvent == null) {
            gameRoleFail("roleEvent is null!", reunionGameRoleListener);
            return;
        }
        if (CommonUtil.isBlank(roleId)) {
            gameRoleFail("roleId is null!", reunionGameRoleListener);
            return;
        }
        if (CommonUtil.isBlank(roleName)) {
            gameRoleFail("roleName is null!", reunionGameRoleListener);
            return;
        }
        if (RoleEvent.CREATE_ROLE == roleEvent && 0 >= roleCreateTime) {
            gameRoleFail("roleCreateTime can not be less than or equal to 0, when report a event of createRole!", reunionGameRoleListener);
            return;
        }
        adapterFactory.adtUser().reportGameRoleInfo(activity, reunionGameRoleListener, roleEvent, roleId, roleName,
                roleLevel, zoneId, zoneName, roleClass, roleCreateTime, roleLevelUpTime, roleLevelVip);

        // 调用Orion统计
        OrionHelper.reportRoleInfo(roleEvent, roleId, roleName, roleLevel, zoneId, zoneName, roleClass,
                roleCreateTime, roleLevelUpTime, roleLevelVip);
    }

    /**
     * 上报游戏开始的时间戳；
     *
     * @param matchTime    开始时间戳
     * @param jsonObject   其他需要上报的信息
     * @param activity     游戏的Activity
     */
    @Keep
    public static void reportGameStart(Activity activity, long matchTime, JSONObject jsonObject) {
        if (!checkInit("reportGameStart")) {
            return;
        }
        if (0 >= matchTime) {
            ReunionLog.error("reportGameStart fail! startTime is invalid.");
            return;
        }
        String eventExtra = (jsonObject == null) ? null : jsonObject.toString();
        adapterFactory.adtActivity().reportGameStart(activity, matchTime, jsonObject);
        if (ReunionSDK.sdkReady) {
            ReportHelper.reportGameEvent("gameStart", matchTime, eventExtra);
        }
    }

    /**
     * 上报游戏结束的时间戳；
     *
     * @param matchTime    结束时间戳
     * @param jsonObject   其他需要上报的信息
     * @param activity     游戏的Activity
     */
    @Keep
    public static void reportGameEnd(Activity activity, long matchTime, JSONObject jsonObject) {
        if (!checkInit("reportGameEnd")) {
            return;
        }
        if (0 >= matchTime) {
            ReunionLog.error("reportGameEnd fail! endTime is invalid.");
            return;
        }
        String eventExtra = (jsonObject == null) ? null : jsonObject.toString();
        adapterFactory.adtActivity().reportGameEnd(activity, matchTime, jsonObject);
        if (ReunionSDK.sdkReady) {
            ReportHelper.reportGameEvent("gameEnd", matchTime, eventExtra);
        }
    }

    /**
     * 上报游戏展示开始事件
     *
     * @param jsonObject 其他需要上报的信息
     */
    @Keep
    public static void reportGameShowStart(JSONObject jsonObject) {
        if (!checkInit("reportGameShowStart")) {
            return;
        }
        ReunionLog.debug("ReunionSDK reportGameShowStart!");
        OrionHelper.reportEvent("GameShowStart", jsonObject);
    }

    /**
     * 游戏中发起分享图片；
     *
     * @param shareWayList      分享方式配置的可用集合
     * @param imgPath           要分享图片的路径
     * @param reunionListener   回调接口
     * @see Activity
     * @see ReunionListener
     */
    @Keep
    public static void shareImg(final Activity activity, final ReunionListener reunionListener,
                                boolean ifSystem, List<Integer> shareWayList, String imgPath) {
        if (!checkInit("shareImg")) {
            return;
        }
        if (activity == null) {
            requestFail("shareImg fail, activity can not be null!", reunionListener);
            return;
        }
        if (reunionListener == null) {
            requestFail("shareImg fail, reunionListener can not be null!", reunionListener);
            return;
        }
        if (CommonUtil.isBlank(imgPath)) {
            requestFail("shareImg fail, imgPath can not be null!", reunionListener);
            return;
        }

        JSONObject shareInfo = new JSONObject();
        try {
            shareInfo.put("imgPath", imgPath);
            shareInfo.put("ifSystem", ifSystem ? 1 : 0);
            shareInfo.put("shareWayList", ShareHelper.shareWayToString(shareWayList));
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        adapterFactory.adtUser().share(activity, reunionListener, ShareType.IMAGE, shareInfo);
    }

    /**
     * 游戏中发起分享url；
     *
     * @param url               分享的url参数
     * @param title             分享的标题
     * @param content           分享的具体描述内容
     * @param shareWayList      分享方式配置的可用集合
     * @param reunionListener   回调接口
     * @see Activity
     * @see ReunionListener
     */
    @Keep
    public static void shareUrl(final Activity activity, final ReunionListener reunionListener,
                                List<Integer> shareWayList, String title, String url, String imgPath, String content) {
        if (!checkInit("shareUrl")) {
            return;
        }
        if (activity == null) {
            requestFail("shareUrl fail, activity can not be null!", reunionListener);
            return;
        }
        if (reunionListener == null) {
            requestFail("shareUrl fail, reunionListener can not be null!", reunionListener);
            return;
        }
        if (CommonUtil.isBlank(title)) {
            requestFail("shareUrl fail, title can not be null!", reunionListener);
            return;
        }
        if (CommonUtil.isBlank(url)) {
            requestFail("shareUrl fail, url can not be null!", reunionListener);
            return;
        }

        JSONObject shareInfo = new JSONObject();
        try {
            shareInfo.put("shareWayList", ShareHelper.shareWayToString(shareWayList));
            shareInfo.put("title", title);
            shareInfo.put("targetUrl", url);
            shareInfo.put("imgPath", imgPath);
            shareInfo.put("content", content);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        adapterFactory.adtUser().share(activity, reunionListener, ShareType.URL, shareInfo);
    }

    /**
     * 游戏中发起分享文字；
     *
     * @param shareWayList      分享方式配置的可用集合
     * @param content           想要分享的文字内容
     * @param reunionListener   回调接口
     * @see Activity
     * @see ReunionListener
     */
    @Keep
    public static void shareWord(final Activity activity, final ReunionListener reunionListener,
                                 boolean ifSystem, List<Integer> shareWayList,
                                 String content) {
        if (!checkInit("shareWord")) {
            return;
        }
        if (activity == null) {
            requestFail("shareWord fail, activity can not be null!", reunionListener);
            return;
        }
        if (reunionListener == null) {
            requestFail("shareWord fail, reunionListener can not be null!", reunionListener);
            return;
        }
        if (CommonUtil.isBlank(content)) {
            requestFail("shareWord fail, content can not be null!", reunionListener);
            return;
        }

        JSONObject shareInfo = new JSONObject();
        try {
            shareInfo.put("ifSystem", ifSystem ? 1 : 0);
            shareInfo.put("shareWayList", ShareHelper.shareWayToString(shareWayList));
            shareInfo.put("content", content);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        adapterFactory.adtUser().share(activity, reunionListener, ShareType.WORD, shareInfo);
    }

    @Keep
    public static void setReunionOrderListener(ReunionOrderListener reunionOrderListener) {
        ReunionSDK.reunionOrderListener = reunionOrderListener;
    }

    /**
     * Gated by checkInit, so the callback is not called before init completes.
     */
    @Keep
    public static void getAdAppUpdateUrl(AdServingCallback adServingCallback) {
        if (!checkInit("getAdAppUpdateUrl")) {
            return;
        }
        BokeOrion.getAdAppUpdateUrl(adServingCallback);
    }

    public static ReunionPayListener getReunionPayListener() {
        return reunionPayListener;
    }

    public static ReunionOrderListener getReunionOrderListener() {
        return reunionOrderListener;
    }

    @Keep
    public static void setSuperProperties(JSONObject extInfo) {
        if (!checkInit("setSuperProperties")) {
            return;
        }
        // Forwards the object unchanged once init is complete. Before that the call is only
        // logged.
        BokeOrion.setSuperProperties(extInfo);
    }

    @Keep
    public static String getClientId() {
        if (!checkInit("getClientId")) {
            // Returns null before init completes, so callers must handle a null id.
            return null;
        }
        return BokeOrion.getClientId();
    }

    @Keep
    public static JSONObject getDefaultProperties() {
        if (!checkInit("getDefaultProperties")) {
            return null;
        }
        return BokeOrion.getDefaultProperties();
    }

    @Keep
    public static void clearSuperProperties() {
        if (!checkInit("clearSuperProperties")) {
            return;
        }
        BokeOrion.clearSuperProperties();
    }

    /**
     * When the ad SDK is present, BokeOrion supplies the value. Otherwise the secondary channel id
     * from AppConfig is used, for example "0", or "" when AppConfig is not loaded.
     */
    @Keep
    public static String getSubChannelId() {
        if (AdHelper.hasAdSDK()) {
            // Prefers the Activity-derived context from init and falls back to the Application
            // one. Before either init, BokeOrion receives null.
            Context context = applicationContext == null ? appContext : applicationContext;
            return BokeOrion.getSubChannelId(context);
        }
        AppConfig appInfo = AppInfoHelper.getAppInfo();
        if (appInfo != null) {
            return String.valueOf(appInfo.getSecondaryChannelId());
        }
        return "";
    }

    /**
     * Returns 0 until AppConfig is loaded, so the channel-id checks in this class see 0 before
     * initApplication.
     */
    @Keep
    public static int getChannelId() {
        AppConfig appInfo = AppInfoHelper.getAppInfo();
        if (appInfo != null) {
            return appInfo.getChannelId();
        }
        return 0;
    }

    @Deprecated
    @Keep
    public static int getSecondaryChannelId() {
        AppConfig appInfo = AppInfoHelper.getAppInfo();
        if (appInfo != null) {
            return appInfo.getSecondaryChannelId();
        }
        return 0;
    }

    @Keep
    public static int getApcId() {
        // Returns 0 until initApplication has loaded AppConfig.
        AppConfig appInfo = AppInfoHelper.getAppInfo();
        if (appInfo != null) {
            return appInfo.getApcId();
        }
        return 0;
    }

    @Deprecated
    @Keep
    public static void setLoginCpUserId(int channelCpUserId) {
        if (!checkInit("setLoginCpUserId")) {
            return;
        }
        if (0 >= channelCpUserId) {
            ReunionLog.error(String.format("setLoginCpUserId fail, cpUserId is less than or equal to 0, cpUserId : %d", channelCpUserId));
            return;
        }
        UserAuthInfo userAuthInfo = UserAuthHelper.getUserAuthInfo();
        if (userAuthInfo == null) {
            ReunionLog.error("setLoginCpUserId fail, user has not login!");
            return;
        }
        if (userAuthInfo.getCpUserId() == channelCpUserId) {
            ReunionLog.debug("setLoginCpUserId fail, user has set!");
            return;
        }
        UserAuthInfo newUserAuthInfo = new UserAuthInfo(
                userAuthInfo.getUserId(),
                userAuthInfo.getOpenId(),
                userAuthInfo.getOpenToken(),
                userAuthInfo.getUserName(),
                userAuthInfo.getNickName(),
                userAuthInfo.getMobile(),
                userAuthInfo.getIdentityFlag(),
                userAuthInfo.getAdultFlag(),
                userAuthInfo.getAge(),
                userAuthInfo.getPwdFlag(),
                userAuthInfo.getRegType(),
                userAuthInfo.getLoginType(),
                userAuthInfo.getLastAuthDate(),
                userAuthInfo.getAuthType(),
                userAuthInfo.getChannelUserInfo(),
                channelCpUserId
        );
        // Saves with a second argument of 0, and the same id then goes to BokeOrion, ReportHelper
        // and the adapter.
        UserAuthHelper.save(newUserAuthInfo, 0);
        // 设置bokeOrion userId
        BokeOrion.setCpUserId(channelCpUserId);

        // 渠道用户id确认
        AppConfig appInfo = AppInfoHelper.getAppInfo();
        // AppConfig must already be loaded here.
        ReportHelper.reportCpUserId(channelCpUserId, appInfo.getExtraTag());

        adapterFactory.adtUser().setLoginCpUserId(channelCpUserId);
    }

    @Keep
    public static void reportEventLogin(int channelCpUserId, long loginTime, JSONObject extraData) {
        if (!checkInit("reportEventLogin")) {
            return;
        }
        // Setting the id first lets the login report read the new cpUserId from the cache. If that
        // step is rejected because the id is 0 or less, the report still runs with the old id.
        setLoginCpUserId(channelCpUserId);
        reportEventLogin(loginTime, extraData);
    }

    @Keep
    public static void reportEventLogin(int cpUserId, String openId, int regType, long loginTime, boolean isValidUser,
                                        boolean childAddictLimit, int age, JSONObject extraData) {
        if (!checkInit("reportEventLogin")) {
            return;
        }

        // Sends the caller's values straight through without reading the cached user, so this
        // works after login without anything cached.
        BokeOrion.reportEventLogin(cpUserId, openId, regType, loginTime, isValidUser, childAddictLimit, age, extraData);
    }

    @Keep
    public static void reportEventRegister(int channelCpUserId, long regTime, JSONObject extraData) {
        if (!checkInit("reportEventRegister")) {
            return;
        }
        // Follows the login overload: the id is saved first so the register report picks it up
        // from the cache.
        setLoginCpUserId(channelCpUserId);
        reportEventRegister(regTime, extraData);
    }

    @Keep
    public static void reportEventRegister(int cpUserId, String openId, int regType, long regTime, JSONObject extraData) {
        if (!checkInit("reportEventRegister")) {
            return;
        }
        BokeOrion.reportEventRegister(cpUserId, openId, regType, regTime, extraData);
    }

    @Keep
    public static void reportEventLogout(long logoutTime, JSONObject extraData) {
        if (!checkInit("reportEventLogout")) {
            return;
        }
        // Only reports. The cached login is not cleared here, unlike logout.
        BokeOrion.reportEventLogout(logoutTime, extraData);
    }

    @Keep
    public static void reportEventIdentity(String appOrderNo, long createTime, JSONObject extraInfo) {
        if (!checkInit("reportEventIdentity")) {
            return;
        }
        BokeOrion.reportEventIdentity(appOrderNo, createTime, extraInfo);
    }

    @Keep
    public static void reportEventBindMobile(String appOrderNo, long createTime, JSONObject extraInfo) {
        if (!checkInit("reportEventBindMobile")) {
            return;
        }
        BokeOrion.reportEventBindMobile(appOrderNo, createTime, extraInfo);
    }

    @Keep
    public static void reportEventUserSet(JSONObject eventExtra, long createTime) {
        if (!checkInit("reportEventUserSet")) {
            return;
        }
        BokeOrion.reportEventUserSet(eventExtra, createTime);
    }

    @Keep
    public static void reportEventCustom(String eventName, long createTime, JSONObject extraInfo) {
        if (!checkInit("reportEventCustom")) {
            return;
        }
        BokeOrion.reportEventCustom(eventName, createTime, extraInfo);
    }

    @Deprecated
    @Keep
    public static void reportEventCustom(String eventName, JSONObject extraInfo) {
        if (!checkInit("reportEventCustom")) {
            return;
        }
        BokeOrion.reportEventCustom(eventName, extraInfo);
    }

    @Keep
    public static void reportEventInfullRequest(String appOrderNo, long createTime, String productId,
                                                String productName, int infullType, int currencyType, int count,
                                                int amount, JSONObject extraInfo) {
        if (!checkInit("reportEventInfullRequest")) {
            return;
        }
        BokeOrion.reportEventInfullRequest(appOrderNo, createTime, productId, productName,
                count, amount, infullType, currencyType, extraInfo);
    }

    @Keep
    public static void reportEventInfullSuccess(String appOrderNo, long createTime, String productId,
                                                String productName, int amount, JSONObject extraInfo) {
        if (!checkInit("reportEventInfullSuccess")) {
            return;
        }
        String logInfo = null;
        if (CommonUtil.isBlank(appOrderNo)) {
            logInfo = "reportEventInfullSuccess fail, cpOrderNo can not be null !";
        } else if (CommonUtil.isBlank(productId)) {
            logInfo = "reportEventInfullSuccess fail, productId can not be null !";
        } else if (CommonUtil.isBlank(productName)) {
            logInfo = "reportEventInfullSuccess fail, productId can not be null !";
        } else if (!(amount > 0 && amount % 100 == 0)) {
            logInfo = "reportEventInfullSuccess fail, amount has to be a multiple of 100 !";
        } else if (OrderManager.isDuplicateOrder(appOrderNo)) {
            logInfo = String.format("reportEventInfullSuccess fail, this order has report event of infullSuccess, cpOrderNo is : %s !", appOrderNo);
        }
        if (logInfo != null) {
            ReunionLog.error(logInfo);
            return;
        }

        // A non-null extraInfo is the caller's own object, so the platformOrderNo key added below
        // also appears in it.
        JSONObject eventExtra = ((extraInfo == null) ? (new JSONObject()) : extraInfo);
        // Taking the order removes it from OrderManager, so a second report for the same number
        // finds no recorded order.
        OrderInfo orderInfo = OrderManager.removeOrder(appOrderNo);
        if (orderInfo == null) {
            ReunionLog.error(String.format("successOrder not found, cpOrderNo : %s, productId : %s, productName : %s, amount : %d, extraInfo : %s",
                    appOrderNo, productId, productName, amount, eventExtra.toString()));
            orderInfo = new OrderInfo();
        }
        try {
            // 补充渠道订单号信息
            eventExtra.put("platformOrderNo", orderInfo.getPlatformOrderNo());
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        BokeOrion.reportEventInfullSuccess(appOrderNo, createTime, productId, productName,
                orderInfo.getCount(), amount, orderInfo.getInfullType(), orderInfo.getCurrencyType(), eventExtra);
    }

    @Keep
    public static void reportEventInfullSuccess(String appOrderNo, long createTime, String productId,
                                                String productName, int infullType, int currencyType, int count,
                                                int amount, JSONObject extraInfo) {
        if (!checkInit("reportEventInfullSuccess")) {
            return;
        }
        String logInfo = null;
        if (CommonUtil.isBlank(appOrderNo)) {
            logInfo = "reportEventInfullSuccess fail, cpOrderNo can not be null !";
        } else if (!OrderManager.isDuplicateOrder(appOrderNo)) {
            BokeOrion.reportEventInfullSuccess(appOrderNo, createTime, productId, productName,
                    count, amount, infullType, currencyType, extraInfo);
        } else {
            logInfo = String.format("reportEventInfullSuccess fail, this order has report event of infullSuccess, cpOrderNo is : %s !", appOrderNo);
        }
        if (logInfo != null) {
            ReunionLog.error(logInfo);
            return;
        }
    }

    @Keep
    public static void reportEventInfullCancel(String appOrderNo, long createTime, String productId,
                                               String productName, int infullType, int currencyType, int count,
                                               int amount, JSONObject extraInfo) {
        if (!checkInit("reportEventInfullCancel")) {
            return;
        }
        // Reports the cancel as given. OrderManager and the pending payment are not touched.
        BokeOrion.reportEventInfullCancel(appOrderNo, createTime, productId, productName,
                count, amount, infullType, currencyType, extraInfo);
    }

    @Keep
    public static void reportEventAppExit(long exitTime, JSONObject extraInfo) {
        if (!checkInit("reportEventAppExit")) {
            return;
        }
        BokeOrion.reportEventAppExit(exitTime, extraInfo);
    }

    @Keep
    public static void reportAdEvent(AdEventName adEventName, long createTime, JSONObject extraInfo) {
        if (!checkInit("reportAdEvent")) {
            return;
        }
        BokeOrion.reportAdEvent(adEventName, createTime, extraInfo);
    }

    @Deprecated
    @Keep
    public static void reportAdEvent(AdEventName adEventName, JSONObject extraInfo) {
        if (!checkInit("reportAdEvent")) {
            return;
        }
        BokeOrion.reportAdEvent(adEventName, extraInfo);
    }

    @Keep
    public static void reportAdEvent(String eventName, long createTime, JSONObject extraInfo) {
        if (!checkInit("reportAdEvent")) {
            return;
        }
        BokeOrion.reportAdEvent(eventName, createTime, extraInfo);
    }

    @Deprecated
    @Keep
    public static void reportAdEvent(String eventName, JSONObject extraInfo) {
        if (!checkInit("reportAdEvent")) {
            return;
        }
        BokeOrion.reportAdEvent(eventName, extraInfo);
    }

    @Keep
    public static JSONObject getSuperProperties() {
        if (!checkInit("getSuperProperties")) {
            return null;
        }
        return BokeOrion.getSuperProperties();
    }

    @Keep
    public static void unsetSuperProperties(String property) {
        if (!checkInit("unsetSuperProperties")) {
            return;
        }
        BokeOrion.unsetSuperProperties(property);
    }

    @Keep
    public static int getAdMediaId() {
        // Uses the same context choice as getSubChannelId, so BokeOrion gets null if neither init
        // stage has run.
        Context context = ReunionSDK.applicationContext == null ? ReunionSDK.appContext : ReunionSDK.applicationContext;
        return BokeOrion.getAdMediaId(context);
    }

    @Keep
    public static int getAdLocalMediaId() {
        Context context = ReunionSDK.applicationContext == null ? ReunionSDK.appContext : ReunionSDK.applicationContext;
        return BokeOrion.getLocalMediaId(context);
    }

    @Keep
    public static void reportEventJPushClick(Context context, String messageExtraData) {
        if (context == null) {
            ReunionLog.error("reportEventJPushClick fail, context can not be null!");
            return;
        }
        if (CommonUtil.isBlank(messageExtraData)) {
            ReunionLog.error("reportEventJPushClick fail, jMessageExtra can not be null!");
            return;
        }
        ReunionLog.debug(String.format("reportEventJPushClick, jMessageExtra : %s", messageExtraData));
        ReportHelper.reportEventJPushClick(context, messageExtraData);
    }

    @Keep
    public static int getAdsenseId() {
        if (!checkInit("getAdsenseId")) {
            return -1;
        }
        return BokeOrion.getAdId();
    }

    @Keep
    public static String getUserOpenId() {
        // Reads the open id from UserAuthHelper with no init or login check.
        return UserAuthHelper.getUserOpenId();
    }

    @Keep
    public static String getAppId() {
        AppConfig appInfo = AppInfoHelper.getAppInfo();
        if (appInfo != null) {
            return appInfo.getAppId();
        }
        return null;
    }

    @Deprecated
    @Keep
    public static void openPayPage(final Activity activity, final ReunionSelectPayListener selectPayListener) {
        if (!checkInit("openPayPage")) {
            return;
        }
        if (activity == null) {
            ReunionLog.error("openPayPage fail, activity can not be null!");
            return;
        }
        if (selectPayListener == null) {
            ReunionLog.error("openPayPage fail, listener can not be null!");
            return;
        }
        JSONObject orderInfo = new JSONObject();
        try {
            if (Constants.GAIA_CHANNEL_ID == getChannelId()) {
                orderInfo.put("infullType", 0);
                selectPayListener.onConfirm(orderInfo);
                return;
            }
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        adapterFactory.adtPay().openPayPage(activity, null, new ChannelSelectPayListener() {
            @Override
            public void onCancel() {
                selectPayListener.onFailed("用户取消支付!");
            }

            @Override
            public void onConfirm(JSONObject extraInfo) {
                selectPayListener.onConfirm(extraInfo);
            }

            @Override
            public void onFailed(String eventDesc) {
                selectPayListener.onFailed(eventDesc);
            }

            @Override
            public void onAddictLimit(AddictLimitType addictLimitType) {
                selectPayListener.onAddictLimit(AddictLimitType.OTHER);
            }
        });
    }
}
