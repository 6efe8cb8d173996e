/*
 * Static entry point that a host app calls to set up and drive the reporting SDK. Most methods
 * first check ReportUrls.initialized through isSdkNotReady and then validate their arguments. On
 * any bad value they log an error and drop the call; otherwise they forward to the ReportManager
 * singleton, while ad lookups go to AdHelper and certificate setup goes to a registered adapter
 * factory. Each timed report checks for a millisecond timestamp of at least 13 digits, hands it to
 * ReportManager.setNextEventTime through syncEventTime, and only then issues the report call.
 * Lifecycle hooks, user-id setters and media-id lookups skip the init check.
 */
package com.dallatro.orion.sdk.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallatro.orion.sdk.core.constant.AdEventName;
import com.dallatro.orion.sdk.core.module.ad.AdHelper;
import com.dallatro.orion.sdk.core.module.ad.AdServingCallback;
import com.dallatro.sdk.core.apiadapter.AdapterFactoryRegistry;
import com.dallatro.sdk.core.apiadapter.IAdapterFactory;

import com.baidu.hx.event.Constants;
import com.baidu.hx.event.EventType;
import com.baidu.hx.logging.Logger;
import com.baidu.hx.report.ReportManager;
import com.baidu.hx.report2.ReportRequest;
import com.baidu.hx.report2.ReportUrls;

import org.json.JSONObject;

/**
 * 对外使用接口类
 * 注：所有对外接口方法用{@link Keep}注解，防止被混淆。
 */
public class BokeOrion {

    // 获取媒体id
    @Keep
    public static int getAdMediaId(Context context) {
        // Delegates straight to AdHelper with no init check, so it works before init.
        return AdHelper.getAdMediaId(context);
    }

    // 获取媒体内的子渠道号
    @Keep
    public static String getSubChannelId(Context context) {
        // Like the media id lookup, this has no init gate and returns whatever AdHelper returns.
        return AdHelper.getSubChannelId(context);
    }

    // 获取广告来源
    @Keep
    public static int getAdId() {
        // Before init this logs an error and returns 0; AdHelper is consulted only once
        // ReportUrls.initialized is set.
        if (isSdkNotReady()) {
            return 0;
        }
        return AdHelper.getAdId();
    }

    // 获取媒体来源
    @Keep
    public static int getLocalMediaId(Context context) {
        return AdHelper.getLocalMediaId(context);
    }

    // 获取CP渠道号
    @Keep
    public static int getChannelId() {
        // A constant 1, independent of init state and of the cpChannelId passed to init.
        return 1;
    }

    // 获取广告更新链接地址
    @Keep
    public static void getAdAppUpdateUrl(AdServingCallback callback) {
        // Readiness is checked before the callback, so before init a null callback only produces
        // the not-ready log.
        if (isSdkNotReady()) {
            return;
        }

        if (callback == null) {
            Logger.error("error! callback is null.");
            return;
        }

        // AdHelper reports through a Message: arg1 0 means success with the URL in obj; any other
        // arg1 is a failure code, and obj carries the message text.
        AdHelper.requestAppUpdateUrl(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // String.valueOf turns a null obj into the text "null" rather than handing null to
                // the callback.
                if (msg.arg1 == 0) {
                    callback.onSuccess(String.valueOf(msg.obj));
                } else {
                    callback.onFail(msg.arg1, String.valueOf(msg.obj));
                }
                // Under the Handler.Callback contract, returning false leaves the message
                // unhandled, so a Handler dispatching it would still run its own handleMessage.
                return false;
            }
        });
    }

    // 设备唯一标识
    @Keep
    public static String getClientId() {
        // A null return, not an empty string, signals that init has not happened.
        if (isSdkNotReady()) {
            return null;
        }
        return ReportManager.getInstance().getClientId();
    }

    // Application生命周期回调
    @Keep
    public static void onApplicationCreate(Application application) {
        // Forwards the Application to ReportManager with no init check, so it can run before init.
        ReportManager.getInstance().attachApplication(application);
    }

    // Activity生命周期回调
    @Keep
    public static void onCreate(Activity activity) {
        // The lifecycle hooks forward the Activity to ReportManager unconditionally; none of them
        // checks init or null.
        ReportManager.getInstance().onActivityCreate(activity);
    }

    @Keep
    public static void onStart(Activity activity) {
        ReportManager.getInstance().onActivityStart(activity);
    }

    @Keep
    public static void onResume(Activity activity) {
        ReportManager.getInstance().onActivityResume(activity);
    }

    @Keep
    public static void onPause(Activity activity) {
        ReportManager.getInstance().onActivityPause(activity);
    }

    @Keep
    public static void onStop(Activity activity) {
        ReportManager.getInstance().onActivityStop(activity);
    }

    @Keep
    public static void onRestart(Activity activity) {
        ReportManager.getInstance().onActivityFinish(activity);
    }

    @Keep
    public static void onDestroy(Activity activity) {
        ReportManager.getInstance().onActivityDestroy(activity);
    }

    //SDK初始化
    @Keep
    public static boolean init(Context context, String appId, String appVersion, int cpChannelId) {
        // Passing null options means the test-mode branch in validateInitParams never runs for
        // this overload.
        return init(context, null, appId, appVersion, cpChannelId);
    }

    @Keep
    public static boolean init(Context context, ReportRequest options, String appId, String appVersion, int cpChannelId) {
        // The version is logged on every call, including calls that then fail validation.
        Logger.info("VERSION: " + ReportManager.SDK_VERSION);
        // This fails when the SDK is already initialized, so a second init returns false before
        // ReportManager is reached, even with different arguments.
        boolean isValidParams = validateInitParams(context, options, appId, appVersion, cpChannelId);
        // validateInitParams has already logged the reason, so this branch only returns.
        if (!isValidParams) {
            return false;
        }
        //即使两次初始化的参数不一样也不允许重复初始化
        return ReportManager.getInstance().init(context, options, appId, appVersion, cpChannelId);
    }

    @Keep
    public static boolean initCert(Context context, String pem_cert_data) {
        // Looks up the adapter factory registered under the key "msa"; this runs whether or not
        // init has happened.
        IAdapterFactory iAdapterFactory = AdapterFactoryRegistry.get("msa");
        if (iAdapterFactory == null) {
            Logger.error("msaAdapterFactory is not exists!");
            // A missing factory yields false and a log line instead of an exception.
            return false;
        }
        return iAdapterFactory.adtMsa().initCert(context, pem_cert_data);
    }

    //获取默认属性
    @Keep
    @Nullable
    public static JSONObject getDefaultProperties() {
        if (isSdkNotReady()) {
            return null;
        }
        // Returns whatever ReportManager builds as session info at the moment of the call.
        return ReportManager.getInstance().buildSessionInfo();
    }

    //设置应用级超级属性
    @Keep
    public static void setSuperProperties(JSONObject superProperties) {
        if (isSdkNotReady()) {
            return;
        }
        // Only null is rejected here; an empty JSONObject is forwarded to ReportManager.
        if (superProperties == null) {
            Logger.error("params error! superProperties is invalid.");
            return;
        }
        ReportManager.getInstance().setSuperProperties(superProperties);
    }

    //获取应用级超级属性
    @Keep
    @Nullable
    public static JSONObject getSuperProperties() {
        if (isSdkNotReady()) {
            return null;
        }
        // Null means init has not happened; ReportManager's own result is returned otherwise.
        return ReportManager.getInstance().getSuperProperties();
    }

    //清除应用级超级属性
    @Keep
    public static void clearSuperProperties() {
        if (isSdkNotReady()) {
            return;
        }
        // Clears all super properties at once; unsetSuperProperties removes a single one by name.
        ReportManager.getInstance().clearSuperProperties();
    }

    /**
     * 清除应用级超级属性中指定的属性
     */
    @Keep
    public static void unsetSuperProperties(String superPropertyName) {
        if (isSdkNotReady()) {
            return;
        }
        // Only a null name is rejected; an empty name is still forwarded.
        if (superPropertyName == null) {
            Logger.error("params error! key is invalid.");
            return;
        }
        ReportManager.getInstance().removeSuperProperty(superPropertyName);
    }

    /**
     * 设置 CP 用户id
     */
    @Keep
    public static void setCpUserId(int cpUserId) {
        // There is no init check and no range check, so any int, including 0 or a negative,
        // reaches ReportManager, while the report methods require cpUserId of at least 1.
        ReportManager.getInstance().setCpUserId(cpUserId);
    }

    /**
     * 设置平台用户id
     *
     * @param openid 平台授权id
     * @param userid 平台用户id
     */
    @Keep
    public static void setPlatformUserId(String openid, int userid) {
        // Neither openid nor userid is validated here, unlike the checks isInvalidUserInfo applies
        // in the report methods.
        ReportManager.getInstance().setAuthUserId(openid, userid);
    }

    //自定义事件上报
    @Keep
    public static void reportEventCustom(String eventName, long eventTime, JSONObject event) {
        if (isSdkNotReady()) {
            return;
        }
        // Names that EventType.matches accepts are refused, so custom reports cannot use them. The
        // name check runs before the time and event checks, so only the first problem gets logged.
        if (EventType.matches(eventName)) {
            Logger.error("param error! eventName(" + eventName + ") is invalid.");
            return;
        }

        // isInvalidEventTime needs a millisecond timestamp of at least 13 digits. For example,
        // 1700000000 (10 digits) fails, 1700000000000 (13 digits) passes, and 0 or any negative
        // value fails the first test.
        if (isInvalidEventTime(eventTime)) {
            Logger.error("params error! eventTime is invalid.");
            return;
        }

        if (event == null) {
            Logger.error("param error! event is null.");
            return;
        }

        // Runs only after every check has passed, so no next-event time is set for a report that
        // is then dropped, and ReportManager receives the time before the report call.
        syncEventTime(eventTime);

        ReportManager.getInstance().reportEvent(eventName, event);
    }

    /**
     * 自定义事件上报（已废弃）
     */
    @Keep
    @Deprecated
    public static void reportEventCustom(String eventName, JSONObject event) {
        // This deprecated overload makes the same name and null checks but validates no time and
        // never calls syncEventTime.
        if (isSdkNotReady()) {
            return;
        }
        if (EventType.matches(eventName)) {
            Logger.error("param error! eventName(" + eventName + ") is invalid.");
            return;
        }
        if (event == null) {
            Logger.error("param error! event is null.");
            return;
        }
        ReportManager.getInstance().reportEvent(eventName, event);
    }

    //账号创建事件
    @Keep
    public static void reportEventRegister(int cpUserId, String openid, int userId,
                                           String cpUserName, int registerType,
                                           long registerTime, JSONObject properties) {
        // isInvalidUserInfo logs its own first failing field, so this short-circuit needs no
        // message of its own.
        if (isSdkNotReady() || isInvalidUserInfo(cpUserId, openid, userId, cpUserName)) {
            return;
        }

        // registerType must be 1 or more; 0 and negatives are rejected.
        if (registerType < 1) {
            Logger.error("params error! regType is invalid.");
            return;
        }

        if (isInvalidEventTime(registerTime)) {
            Logger.error("params error! regTime is invalid.");
            return;
        }

        syncEventTime(registerTime);

        // properties is never checked and may be null when it reaches ReportManager.
        ReportManager.getInstance().reportRegister(cpUserId, openid, userId, cpUserName, registerType, registerTime, properties);
    }

    //账号创建事件（不含平台用户信息）
    @Keep
    public static void reportEventRegister(int cpUserId, String cpUserName, int registerType,
                                           long registerTime, JSONObject properties) {
        // This overload only requires a cpUserId of at least 1 and a non-empty name; it takes no
        // openid or platform user id.
        if (isSdkNotReady() || isInvalidCpUserId(cpUserId)) {
            return;
        }

        if (TextUtils.isEmpty(cpUserName)) {
            Logger.error("params error! userName is invalid.");
            return;
        }

        if (registerType < 1) {
            Logger.error("params error! regType is invalid.");
            return;
        }

        if (isInvalidEventTime(registerTime)) {
            Logger.error("params error! regTime is invalid.");
            return;
        }

        syncEventTime(registerTime);

        // The platform fields go out as an empty openid and user id 0, values the full overload
        // would reject.
        ReportManager.getInstance().reportRegister(cpUserId, "", 0, cpUserName, registerType, registerTime, properties);
    }

    //用户登录事件
    @Keep
    public static void reportEventLogin(int cpUserId, String openid, int userId, String cpUserName,
                                        int loginType, long loginTime, boolean isSuccess,
                                        boolean isAutoLogin, int loginChannel, JSONObject properties) {
        // Same gate as the full registration: cpUserId and userId at least 1, openid and name
        // non-empty.
        if (isSdkNotReady() || isInvalidUserInfo(cpUserId, openid, userId, cpUserName)) {
            return;
        }

        // loginType must be 1 or more; 0 and negatives are rejected.
        if (loginType < 1) {
            Logger.error("params error! loginType is invalid.");
            return;
        }

        if (isInvalidEventTime(loginTime)) {
            Logger.error("params error! loginTime is invalid.");
            return;
        }

        syncEventTime(loginTime);

        // isSuccess, isAutoLogin, loginChannel and properties are forwarded unchecked, so
        // loginChannel may be any int.
        ReportManager.getInstance().reportLogin(cpUserId, openid, userId, cpUserName, loginType, loginTime, isSuccess, isAutoLogin, loginChannel, properties);
    }

    //用户登录事件（不含平台用户信息）
    @Keep
    public static void reportEventLogin(int cpUserId, String cpUserName, int loginType,
                                        long loginTime, boolean isSuccess, boolean isAutoLogin,
                                        int loginChannel, JSONObject properties) {
        if (isSdkNotReady() || isInvalidCpUserId(cpUserId)) {
            return;
        }

        if (TextUtils.isEmpty(cpUserName)) {
            Logger.error("params error! userName is invalid.");
            return;
        }

        if (loginType < 1) {
            Logger.error("params error! loginType is invalid.");
            return;
        }

        if (isInvalidEventTime(loginTime)) {
            Logger.error("params error! loginTime is invalid.");
            return;
        }

        syncEventTime(loginTime);

        // As in the short registration overload, the platform fields go out as an empty openid and
        // user id 0.
        ReportManager.getInstance().reportLogin(cpUserId, "", 0, cpUserName, loginType, loginTime, isSuccess, isAutoLogin, loginChannel, properties);
    }

    //自定义身份事件
    @Keep
    public static void reportEventIdentity(String identity, long identityTime, JSONObject event) {
        // Only readiness and the time are checked; identity and event are forwarded even when null
        // or empty.
        if (isSdkNotReady()) {
            return;
        }
        if (isInvalidEventTime(identityTime)) {
            Logger.error("params error! identityTime is invalid.");
            return;
        }

        syncEventTime(identityTime);

        // The validated time goes both to setNextEventTime and, directly, to reportIdentity.
        ReportManager.getInstance().reportIdentity(identity, identityTime, event);
    }

    //账号绑定手机号事件
    @Keep
    public static void reportEventBindMobile(String mobile, long bindMobileTime, JSONObject event) {
        if (isSdkNotReady()) {
            return;
        }
        // Only the mobile string is checked for emptiness. event may be null.
        if (TextUtils.isEmpty(mobile)) {
            Logger.error("params error! mobile is invalid.");
            return;
        }
        if (isInvalidEventTime(bindMobileTime)) {
            Logger.error("params error! bindTime is invalid.");
            return;
        }

        syncEventTime(bindMobileTime);

        ReportManager.getInstance().reportBindPhone(mobile, bindMobileTime, event);
    }

    //登出事件
    @Keep
    public static void reportEventLogout(long logoutTime, JSONObject properties) {
        if (isSdkNotReady()) {
            return;
        }

        if (isInvalidEventTime(logoutTime)) {
            Logger.error("params error! logoutTime is invalid.");
            return;
        }

        syncEventTime(logoutTime);

        // Only readiness and logoutTime gate this report; properties may be null.
        ReportManager.getInstance().reportLogout(logoutTime, properties);
    }

    //退出游戏事件
    @Keep
    public static void reportEventAppExit(long exitTime, JSONObject properties) {
        if (isSdkNotReady()) {
            return;
        }

        if (isInvalidEventTime(exitTime)) {
            Logger.error("params error! exitTime is invalid.");
            return;
        }

        syncEventTime(exitTime);

        // Same gate as logout: readiness and exitTime only, so properties may be null.
        ReportManager.getInstance().reportAppExit(exitTime, properties);
    }

    /**
     * 上报事件用户属性
     */
    @Keep
    public static void reportEventUserSet(JSONObject event, long eventTime) {
        if (isSdkNotReady()) {
            return;
        }

        if (isInvalidEventTime(eventTime)) {
            Logger.error("params error! eventTime is invalid.");
            return;
        }

        if (event == null) {
            Logger.error("param error! event is null.");
            return;
        }

        syncEventTime(eventTime);

        // The time reaches ReportManager only through syncEventTime, because reportUserSet itself
        // takes just the event.
        ReportManager.getInstance().reportUserSet(event);
    }

    //已废弃 -调用需传递时间
    @Keep
    @Deprecated
    public static void reportEventUserSet(JSONObject event) {
        // This deprecated overload validates no time and never syncs one, so ReportManager gets no
        // next-event time from it.
        if (isSdkNotReady()) {
            return;
        }
        if (event == null) {
            Logger.error("param error! event is null.");
            return;
        }

        ReportManager.getInstance().reportUserSet(event);
    }

    /**
     * 账号内切广告上报
     *
     * @param mediaName 媒体端
     * @param event     自定义属性
     */
    @Keep
    public static void reportEventSwitchIn(String mediaName, JSONObject event) {
        // Reads the flag directly instead of calling isSdkNotReady, so a call before init returns
        // without an error log. mediaName and event are not checked.
        if (!ReportUrls.initialized) {
            return;
        }
        ReportManager.getInstance().reportSwitch(Constants.SwitchDirection.IN, mediaName, event);
    }

    /**
     * 账号出内切广告上报
     *
     * @param mediaName 媒体端
     * @param event     自定义属性
     */
    @Keep
    public static void reportEventSwitchOut(String mediaName, JSONObject event) {
        // Same silent early return as the switch-in report; only the direction passed to
        // reportSwitch differs.
        if (!ReportUrls.initialized) {
            return;
        }
        ReportManager.getInstance().reportSwitch(Constants.SwitchDirection.OUT, mediaName, event);
    }

    //广告事件上报（新版本）
    @Keep
    public static void reportAdEvent(AdEventName eventName, long eventTime, JSONObject event) {
        if (isSdkNotReady()) {
            return;
        }

        if (isInvalidEventTime(eventTime)) {
            Logger.error("params error! eventTime is invalid.");
            return;
        }

        if (event == null) {
            Logger.error("param error! event is null.");
            return;
        }

        syncEventTime(eventTime);

        // The AdEventName overloads pass false as the third argument, and the String overloads
        // pass true.
        ReportManager.getInstance().reportEventWithFlag(eventName.getName(), event, false);
    }

    //已经废弃 -调用需传递时间
    @Keep
    @Deprecated
    public static void reportAdEvent(AdEventName eventName, JSONObject event) {
        // This deprecated overload keeps the null check of the timed AdEventName version but skips
        // the time check and syncEventTime.
        if (isSdkNotReady()) {
            return;
        }
        if (event == null) {
            Logger.error("param error! event is null.");
            return;
        }

        ReportManager.getInstance().reportEventWithFlag(eventName.getName(), event, false);
    }

    //自定义广告事件上报
    @Keep
    public static void reportAdEvent(String eventName, long eventTime, JSONObject event) {
        if (isSdkNotReady()) {
            return;
        }

        // A free-form ad name is refused if EventType.matches it or if it equals MEDIA_EFFECTIVE's
        // name. That name can therefore only be reported through the AdEventName overloads.
        if (EventType.matches(eventName) || eventName.equals(AdEventName.MEDIA_EFFECTIVE.getName())) {
            Logger.error("param error! eventName(" + eventName + ") is invalid.");
            return;
        }

        if (isInvalidEventTime(eventTime)) {
            Logger.error("params error! eventTime is invalid.");
            return;
        }

        if (event == null) {
            Logger.error("param error! event is null.");
            return;
        }

        syncEventTime(eventTime);

        ReportManager.getInstance().reportEventWithFlag(eventName, event, true);
    }

    //已经废弃 -调用需传递时间
    @Keep
    @Deprecated
    public static void reportAdEvent(String eventName, JSONObject event) {
        // This deprecated overload makes the same name and null checks as the timed String version
        // but does no time handling.
        if (isSdkNotReady()) {
            return;
        }

        if (EventType.matches(eventName) || eventName.equals(AdEventName.MEDIA_EFFECTIVE.getName())) {
            Logger.error("param error! eventName(" + eventName + ") is invalid.");
            return;
        }

        if (event == null) {
            Logger.error("param error! event is null.");
            return;
        }

        ReportManager.getInstance().reportEventWithFlag(eventName, event, true);
    }

    //内购下单事件上报
    @Keep
    public static void reportEventInfullRequest(String cpOrderNo, long eventTime, String productId,
                                                String productName, int count, int originPrice,
                                                int productType, int productSubtype, JSONObject properties) {
        // The three purchase methods differ only in the EventType they pass, and all validation
        // lives in reportInfullEvent.
        reportInfullEvent(EventType.INFULL_REQUEST, cpOrderNo, eventTime, productId, productName, count, originPrice, productType, productSubtype, properties);
    }

    //内购取消事件上报
    @Keep
    public static void reportEventInfullCancel(String cpOrderNo, long eventTime, String productId,
                                               String productName, int count, int originPrice,
                                               int productType, int productSubtype, JSONObject properties) {
        reportInfullEvent(EventType.INFULL_CANCEL, cpOrderNo, eventTime, productId, productName, count, originPrice, productType, productSubtype, properties);
    }

    //内购完成事件上报
    @Keep
    public static void reportEventInfullSuccess(String cpOrderNo, long eventTime, String productId,
                                                String productName, int count, int originPrice,
                                                int productType, int productSubtype, JSONObject properties) {
        reportInfullEvent(EventType.INFULL_SUCCESS, cpOrderNo, eventTime, productId, productName, count, originPrice, productType, productSubtype, properties);
    }

    /**
     * 检测SDK是否初始化
     */
    private static boolean isSdkNotReady() {
        // Every gated method logs this same error, so each call made before init adds one log
        // line.
        if (!ReportUrls.initialized) {
            Logger.error("error! SDK need init.");
            return true;
        }
        return false;
    }

    /**
     * 检测传入参数是否为无效值
     */
    private static boolean isInvalidCpUserId(int cpUserId) {
        // For example, 1 passes, while 0 and -5 log "less than 1" and are refused.
        if (cpUserId < 1) {
            Logger.error("params error! cpUserId is less than 1.");
            return true;
        }
        return false;
    }

    //检测登录或注册传入用户信息值是否为无效值
    private static boolean isInvalidUserInfo(int cpUserId, String openid, int userId, String cpUserName) {
        // Fields are checked in the order cpUserId, openid, userId, cpUserName, and only the first
        // failure is logged.
        if (isInvalidCpUserId(cpUserId)) {
            return true;
        }
        if (TextUtils.isEmpty(openid)) {
            Logger.error("params error! authUserId is invalid.");
            return true;
        }
        if (userId < 1) {
            Logger.error("params error! platformUserId is invalid.");
            return true;
        }
        if (TextUtils.isEmpty(cpUserName)) {
            Logger.error("params error! userName is invalid.");
            return true;
        }
        return false;
    }

    /**
     * 检测传入参数是否为无效时间戳
     */
    private static boolean isInvalidEventTime(long eventTime) {
        //不足13位的毫秒时间戳视为无效
        return (eventTime < 1 || String.valueOf(eventTime).length() < 13);
    }

    //校验初始化参数是否符合要求
    private static boolean validateInitParams(Context context, ReportRequest options, String appId, String appVersion,
                                              int cpChannelId) {
        // isValid starts false and only the final else branch sets it, so every earlier branch
        // falls through to the shared log line and a false return.
        String errorHints = "";
        boolean isValid = false;
        // The repeat-init check comes first, so a second init is refused even when its other
        // arguments are bad, and only the repeat-init message is logged.
        if (ReportUrls.initialized) {
            errorHints = "注意！请勿重复初始化SDK";
        } else if (context == null) {
            errorHints = "param error! context can't be null";
        } else if (TextUtils.isEmpty(appId)) {
            errorHints = "param error! appId is empty";
        } else if (TextUtils.isEmpty(appVersion)) {
            errorHints = "param error! appVersion is empty";
        } else if (cpChannelId < 0) {
            errorHints = "params error! cpChannelId is invalid.";
        } else {
            // Test mode still counts as valid. ReportRequest carries no test config, so test mode
            // always logs the warning and shows a toast.
            if (options != null && options.isTestMode()) {
                errorHints = "注意！您打开了ORION-SDK的测试模式，请上线前一定关闭测试模式";
                Logger.error(errorHints);
                // context is non-null at this point, because an earlier branch handles the null
                // case.
                Toast.makeText(context, errorHints, Toast.LENGTH_LONG).show();
            }
            isValid = true;
            return isValid;
        }
        // Reached only from the failure branches, where errorHints holds the message for the first
        // condition that failed.
        Logger.error(errorHints);
        return isValid;
    }

    //同步事件时间
    private static void syncEventTime(long eventTime) {
        // The method guards itself, so a direct call cannot push a time into ReportManager before init
        // or with a value that is not a 13-digit timestamp.
        if (isSdkNotReady()) {
            return;
        }
        if (isInvalidEventTime(eventTime)) {
            // Every public caller runs isInvalidEventTime first, so a call from this class does
            // not reach this branch.
            Logger.error("params error! eventTime is valid.");
            return;
        }
        ReportManager.getInstance().setNextEventTime(eventTime);
    }


    //内购事件上报
    private static void reportInfullEvent(EventType type, String cpOrderNo, long eventTime, String productId,
                                          String productName, int count, int originPrice,
                                          int productType, int productSubtype, JSONObject properties) {
        if (isSdkNotReady()) {
            return;
        }

        // Checks run in the order order number, product id and name, count, price, time; the first
        // failure is logged and stops the report.
        if (TextUtils.isEmpty(cpOrderNo)) {
            Logger.error("params error! cpOrderNo is empty.");
            return;
        }
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(productName)) {
            Logger.error("params error! productId or productName is empty.");
            return;
        }
        // count must be at least 1; 0 and negatives are refused.
        if (count < 1) {
            Logger.error("params error! count is less than 1.");
            return;
        }
        // originPrice must be at least 1, so 0 and negatives are refused.
        if (originPrice < 1) {
            Logger.error("params error! amount is less than 1.");
            return;
        }
        if (isInvalidEventTime(eventTime)) {
            Logger.error("params error! time is invalid.");
            return;
        }

        // productType and productSubtype are never validated. In the call below they come before
        // count and originPrice, which is not their order in this method's parameter list.
        syncEventTime(eventTime);

        // eventTime is passed both here and to setNextEventTime above, and both receive the same
        // validated value.
        ReportManager.getInstance().reportInfullOrder(type, cpOrderNo, eventTime, productId, productName, productType, productSubtype, count, originPrice, properties);

    }

}
