/*
 * Connects the host SDK's lifecycle hooks to the Baidu game SDK. Startup runs in order: the
 * application hook calls BDGameSDK.initApplication, the splash hook shows the Baidu splash,
 * privacy is accepted at once, and the activity hook checks channel parameters and then
 * initializes the SDK on the UI thread. The init result is reported as an Orion event, and on
 * success the class looks for a game update and reports any new version it finds. The static
 * sdkInitSuccess flag controls whether pause and resume are forwarded; most other hooks only log.
 */
package com.lanrelor.reunion.apiadapter.baidu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.lanrelor.reunion.apiadapter.IActivityAdapter;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.core.config.ServerMode;
import com.lanrelor.reunion.core.constant.PlayerState;
import com.lanrelor.reunion.core.constant.ScreenOrientation;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.core.helper.OrionHelper;
import com.lanrelor.reunion.core.listener.ReunionCommonListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道特有功能的实现类
 */
public class ActivityAdapter implements IActivityAdapter {
    /** SDK是否初始化成功 */
    private static boolean sdkInitSuccess;
    /** 渠道AppId */
    private static long channelAppId;
    /** 渠道AppKey */
    private static String channelAppKey;

    @Override
    public void onApplicationInit(Context context) {
        ReunionLog.i("[channelSdk->onApplicationInit]");
        // The cast requires an Application context; any other Context type throws
        // ClassCastException.
        BDGameSDK.initApplication((Application) context);
    }

    @Override
    public void onSplashInit(final Activity activity, final ReunionCommonListener reunionCommonListener) {
        ReunionLog.i("[channelSdk->onSplashInit]");
        BDGameSDK.showSplash(activity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // A nonzero code is only logged, and onFinish is called in both cases, so a failed
                // splash does not block startup.
                if (resultCode != 0) {
                    ReunionLog.i(String.format("[channelSdk->onSplashInit fail, resultCode-%s, resultDesc-%s]", resultCode, resultDesc));
                }
                reunionCommonListener.onFinish();
            }
        });
    }

    @Override
    public void onPrivacyInit(Activity activity, ReunionPrivacyListener reunionPrivacyListener) {
        ReunionLog.i("[channelSdk->onPrivacyInit]");
        // Agrees straight away without showing any dialog, so the host's flow moves on
        // immediately.
        reunionPrivacyListener.onAgree();
    }

    @Override
    public void onActivityInit(Context context) {
        ReunionLog.debug("[channelSdk->onActivityInit, begin init]");
        // The cast requires an Activity because initialization later needs runOnUiThread.
        channelSdkInit((Activity) context);
    }

    @Override
    public void onCreate(Activity activity) {
        ReunionLog.debug("[channelSdk->onCreate]");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReunionLog.debug("[channelSdk->onActivityResult]");
    }

    @Override
    public void onDestroy(Activity activity) {
        ReunionLog.debug("[channelSdk->onDestroy]");
    }

    @Override
    public void onNewIntent(Intent intent) {
        ReunionLog.debug("[channelSdk->onNewIntent]");
    }

    @Override
    public void onPause(Activity activity) {
        ReunionLog.debug("[channelSdk->onPause]");
        // Forwarding is skipped for a null activity and until init has reported success.
        if (activity != null && sdkInitSuccess) {
            BDGameSDK.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        ReunionLog.debug("[channelSdk->onStart]");
    }

    @Override
    public void onRestart(Activity activity, PlayerState playerState, JSONObject viewSetting) {
        // playerState.name() throws NullPointerException if playerState is null; onStop has the
        // same behaviour.
        ReunionLog.debug(String.format("[channelSdk->onRestart, playerState-%s]", playerState.name()));
    }

    @Override
    public void onResume(Activity activity) {
        ReunionLog.debug("[channelSdk->onResume]");
        if (activity != null && sdkInitSuccess) {
            BDGameSDK.onResume(activity);
        }
    }

    @Override
    public void onStop(Activity activity, PlayerState playerState, JSONObject viewSetting) {
        ReunionLog.debug(String.format("[channelSdk->onStop, playerState-%s]", playerState.name()));
    }

    @Override
    public void onDeviceInfoCallback(String deviceInfo) {
        ReunionLog.debug(String.format("[channelSdk->onDeviceInfoCallback, deviceInfo-%s]", deviceInfo));
        // Blank input returns early and unparsable JSON is only logged. For {"oaid":""} the blank
        // check below leaves any earlier BDGameSDK.oaid unchanged.
        if (CommonUtil.isBlank(deviceInfo)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(deviceInfo);
            String oaid = jsonObject.optString("oaid");
            if (CommonUtil.isNoneBlank(oaid)) {
                BDGameSDK.oaid = oaid;
            }
        } catch (Exception e) {
            ReunionLog.error("[channelSdk->onDeviceInfoCallback deviceInfo is not jsonObject]");
        }
    }

    @Override
    public void onEventCallback(Handler.Callback callback) {
        ReunionLog.debug("[channelSdk->onEventCallback]");
    }

    @Override
    public void reportGameStart(Activity activity, long startTime, JSONObject reportGameInfo) {
        ReunionLog.debug(String.format("[channelSdk->reportGameStart, startTime-%s]", startTime));
    }

    @Override
    public void reportGameEnd(Activity activity, long startTime, JSONObject reportGameInfo) {
        ReunionLog.debug(String.format("[channelSdk->reportGameEnd, startTime-%s]", startTime));
    }



    /**
     * 渠道SDK初始化
     */
    private static void channelSdkInit(final Activity activity) {
        // 校验参数
        try {
            // On a validation failure the message is reported as an init failure and the method
            // returns, so sdkInitSuccess stays false.
            checkChannelParam();
        } catch (IllegalArgumentException e) {
            ReunionLog.error(String.format("[channelSdk->init param error, %s]", e.getMessage()));
            reportEventInitResult(e.getMessage());
            return;
        }
        // 渠道SDK的初始化信息
        final BDGameSDKSetting sdkSetting = new BDGameSDKSetting();
        // 渠道AppId
        sdkSetting.setAppID(channelAppId);
        // 渠道AppKey
        sdkSetting.setAppKey(channelAppKey);
        // 关闭渠道SDK广告
        sdkSetting.setEnableAds(false);
        // Only PROD selects the RELEASE domain; every other server mode selects DEBUG.
        if (ServerMode.PROD == SDKConfig.getServerMode()) {// 正式版
            sdkSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        } else {// 测试版
            sdkSetting.setDomain(BDGameSDKSetting.Domain.DEBUG);
        }
        // Only LAND gives landscape; any other orientation value falls back to portrait.
        if (AppInfoHelper.getScreenOrientation() == ScreenOrientation.LAND) {
            sdkSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        } else {
            sdkSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        }
        // The settings are built on the calling thread and captured as final; only the SDK init
        // call is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 在UI线程初始化渠道SDK
                BDGameSDK.init(activity, sdkSetting, new IResponse<Void>() {
                    @Override
                    public void onResponse(int resultCode, String resultDesc, Void extraData) {
                        // A resultCode of 0 means success; any other code is reported as a
                        // failure, with the code and description.
                        if (resultCode == 0) {
                            // 初始化成功
                            ReunionLog.debug("[channelSdk->init success]");
                            // The flag is static, so it is shared by every instance; it is set
                            // here and never cleared in this class.
                            sdkInitSuccess = true;
                            // Passing null gets through the blank check in reportEventInitResult,
                            // so the success event is sent.
                            reportEventInitResult(null);
                            // 获取游戏更新信息
                            queryGameUpdateInfo(activity);
                        } else {
                            // 初始化失败
                            String errMsg = String.format("resultCode-%s, resultDesc-%s", resultCode, resultDesc);
                            ReunionLog.error(String.format("[channelSdk->init fail, msg-%s]", errMsg));
                            reportEventInitResult(errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 校验渠道参数
     */
    private static void checkChannelParam() throws IllegalArgumentException {
        // 渠道参数
        JSONObject channelParams = AppInfoHelper.getChannelParams();
        // Rules: the params object must exist, appId must be positive, and appKey must be
        // non-blank. optLong returns 0 when "appId" is missing or not numeric, so for example an
        // absent key gives 0, which is rejected. Each value is stored in its static field before
        // it is checked.
        if (channelParams == null) {
            throw new IllegalArgumentException("channelParams isNull");
        }
        channelAppId = channelParams.optLong("appId", 0);
        if (channelAppId <= 0) {
            throw new IllegalArgumentException(String.format("channelAppId(%s) is error", channelAppId));
        }
        channelAppKey = channelParams.optString("appKey", "");
        if (CommonUtil.isBlank(channelAppKey)) {
            throw new IllegalArgumentException("channelAppKey isNull");
        }
    }

    /**
     * 上报渠道SDK初始化结果
     */
    private static void reportEventInitResult(String failMsg) {
        // A null or blank message sends the success event; any other text sends the fail event
        // with FailReasonType 0 and the text as FailReason.
        if (CommonUtil.isBlank(failMsg)) {
            // 初始化成功
            OrionHelper.reportEvent("ChannelSdkInitSuccess", null);
        } else {
            // 初始化失败
            try {
                JSONObject properties = new JSONObject();
                properties.put("FailReasonType", 0);
                properties.put("FailReason", failMsg);
                OrionHelper.reportEvent("ChannelSdkInitFail", properties);
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
        }
    }

    /**
     * 获取游戏更新信息
     */
    private static void queryGameUpdateInfo(final Activity activity) {
        BDGameSDK.queryGameUpdateInfo(activity, new ICallback<GameUpdateModel>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, GameUpdateModel extraData) {
                String update = extraData.getUpdate();       // 是否有新版本，"1" 表示有
                String force = extraData.getForce();          // 是否强制更新
                String versionCode = extraData.getVersionCode();  // 新版本的版本号
                ReunionLog.debug(String.format("[channelSdk->queryGameUpdateInfo, update-%s, force-%s, versionCode-%s]", update, force, versionCode));
                // Only an update value of exactly "1" causes a report; force is logged but not
                // acted on.
                if ("1".equals(update)) {// 有更新
                    reportEventShowAppUpdate(versionCode);
                }
            }
        });
    }

    /**
     * 上报应用发现新版本
     */
    private static void reportEventShowAppUpdate(String appNewVersion) {
        ReunionLog.debug(String.format("[channelSdk->reportEventShowAppUpdate, versionCode-%s]", appNewVersion));
        // The event below is sent even if put throws, carrying whatever properties holds by then.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("AppNewVersion", appNewVersion);
        } catch (Exception e) {
            ReunionLog.printStackTrace(e);
        }
        OrionHelper.reportEvent("ChannelSdkFindNewVersion", properties);
    }

}
