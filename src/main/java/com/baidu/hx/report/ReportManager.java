/*
 * Collects analytics events from the host app and delivers them as JSON over HTTP. Public report
 * methods add fields to a params object and call sendEventMessage, which snapshots the user
 * account, event time and sequence number into a Message for ReportHandler on a background thread.
 * That handler builds the body from params, super properties, sessionParams, publish and ad info,
 * and device info, then sends it or, when offline or on failure, pushes it to RequestCache;
 * CacheHandler drains that cache on a second thread. The manager is a singleton, and init must
 * succeed first, because it creates userAccount, sessionParams and the handlers that sending
 * relies on.
 */
package com.baidu.hx.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hx.cache.PreferenceStore;
import com.baidu.hx.cache.RequestCache;
import com.baidu.hx.report2.ReportRequest;
import com.baidu.hx.report2.ReportUrls;
import com.baidu.hx.event.Constants;
import com.baidu.hx.event.Constants.ExitType;
import com.baidu.hx.event.Constants.SwitchDirection;
import com.baidu.hx.event.EventType;
import com.baidu.hx.identity.ClientIdManager;
import com.baidu.hx.logging.Logger;
import com.baidu.hx.message2.RequestMessage;
import com.baidu.hx.request2.HttpRequests;
import com.dallatro.orion.sdk.core.module.ad.AdHelper;
import com.dallatro.orion.sdk.main.BokeDeviceUtil;
import com.baidu.hx.http.ResponseHandler;
import com.dallatro.sdk.core.utils.DeviceUtil;
import com.dallatro.sdk.core.utils.IdCardUtil;
import com.dallatro.sdk.core.utils.LogUtil;
import com.dallatro.sdk.core.utils.Md5Helper;
import com.dallatro.sdk.core.utils.NetUtil;
import com.dallatro.sdk.core.utils.RSAUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orion sdk main manager.
 * <p>
 * 启动逻辑：先初始化管理器，build事件数据，按需请求解析IP，build事件json请求体，request请求主机，http发送异步请求
 *
 */
public class ReportManager {
    /**
     * Created lazily by getInstance; the handlers, heartbeat timer and static helpers reach the
     * manager through it rather than holding their own reference.
     */
    public static ReportManager instance;
    // SDK版本
    public final static String SDK_VERSION = "1.3.1";
    /**
     * Held weakly so the manager does not keep the passed context alive; once it is collected,
     * getContext returns null and that null is what NetUtil and DeviceUtil then receive.
     */
    public WeakReference<Context> contextRef;
    /**
     * Runs ReportHandler, which builds each queued event and sends it, so the synchronous IP
     * lookup and device probing stay off the caller's thread.
     */
    public HandlerThread reportThread;
    public ReportHandler reportHandler;
    /**
     * Separate thread for CacheHandler, so replaying cached requests never waits behind new
     * events.
     */
    public HandlerThread cacheThread;
    public CacheHandler cacheHandler;
    /**
     * Keys read or written in this class: appId, appVer, cpChannelId, publishInfo, ip, lastTime,
     * serverTime and msaIdInfo. ConcurrentHashMap rejects null keys and values, so putting a null
     * here throws NullPointerException.
     */
    public ConcurrentHashMap<String, Object> sessionParams;
    /**
     * Holds a SwitchDirection ordinal; pause and resume set it, and sendHeartbeat skips sending
     * while it equals OUT's ordinal.
     */
    public int appState;// switch app status
    /**
     * Serialized into every queued message, so an event keeps the account as it was when queued,
     * even if login or logout changes it before the report thread builds the body.
     */
    public JSONObject userAccount;
    /**
     * Wall-clock milliseconds at initSession, sent as logSessionId; together with logRn it orders
     * events within one run.
     */
    public long sessionId;
    /**
     * Post-incremented in sendEventMessage, so the first event after initSession carries logRn 0,
     * the next 1, and so on.
     */
    public int logSequence;

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test stops two racing threads from each creating one.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Provide @{see Activity#onPause} to match switch-in/out event.
     */
    public void onActivityPause(Activity activity) {
        AdHelper.onActivityPause(activity);
        // Set before the initialized check, so heartbeats stop in the background even when init
        // has not finished.
        appState = SwitchDirection.OUT.ordinal();
        if (!ReportUrls.initialized) {
            return;
        }
        // Only reports when no publishInfo was configured; otherwise the app must call
        // reportSwitch itself.
        trySwitch(SwitchDirection.OUT, "onPause");
    }


    public void onActivityResume(Activity activity) {
        AdHelper.onActivityResume(activity);
        // Marks the app as foreground, which lets the minute heartbeat send again.
        appState = SwitchDirection.IN.ordinal();
        if (!ReportUrls.initialized) {
            return;
        }
        trySwitch(SwitchDirection.IN, "onResume");
    }


    public void onActivityStop(Activity activity) {
        AdHelper.onActivityStop(activity);
    }


    public void onActivityCreate(Activity activity) {
        AdHelper.onActivityCreate(activity);
    }


    public void onActivityStart(Activity activity) {
        AdHelper.onActivityStart(activity);
    }


    public void onActivityFinish(Activity activity) {
        AdHelper.onActivityFinish(activity);
    }

    public void onActivityDestroy(Activity activity) {
        AdHelper.onActivityDestroy(activity);
    }

    public void attachApplication(Application application) {
        AdHelper.attachApplication(application);
    }

    /**
     * 初始化SDK
     */
    public boolean init(Context context, ReportRequest reportRequest, String appId, String appVer, int cpChannelId) {
        try {
            contextRef = new WeakReference<>(context);
            applyConfig(reportRequest);
            initSession(appId, appVer, cpChannelId, reportRequest);
            initStorage(context);
            ClientIdManager.getInstance().syncClientId(context);
            initThreads();
            initAdSdk(context, reportRequest, appId, appVer);
            reportAppStart();
            // The initialized flag is set only after every step above succeeds. While it is false,
            // the lifecycle callbacks skip switch events.
            ReportUrls.initialized = true;// sdk status enable.
            Logger.info("SDK init success.");
        } catch (Exception e) {
            Logger.info("SDK init error.");
            e.printStackTrace();
            ReportUrls.initialized = false;
        }
        return ReportUrls.initialized;
    }

    /**
     * 初始化存储器
     */
    public final void initStorage(Context context) {
        // Both stores must be ready before super properties, the device info cache or the request
        // cache are touched; later steps and both handlers depend on them.
        PreferenceStore.init(context);
        RequestCache.init(context);
    }


    /**
     * 接入SDK
     */
    public final void initAdSdk(Context context, ReportRequest reportRequest, String appId, String appVer) {
        // Has its own catch, so a failure here is only printed and does not stop init from
        // finishing or from setting the initialized flag.
        try {
            JSONObject sdkParams = new JSONObject();
            sdkParams.put("appId", appId).put("appVersion", appVer);
            if (reportRequest != null) {
                // These four values are added only when a config object is given; with null, the
                // ad side receives only appId and appVersion.
                sdkParams.put("serverMode", reportRequest.isTestMode())
                        .put("printLog", reportRequest.isPrintLog())
                        .put("mediaId", reportRequest.getMediaId())
                        .put("adId", reportRequest.getAdId());
            }
            AdHelper.init(context, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化配置对象
     */
    public final void applyConfig(ReportRequest reportRequest) {
        // A null config leaves testMode and both log debug flags at whatever values they already
        // had.
        if (reportRequest == null) {
            return;
        }
        ReportUrls.testMode = reportRequest.isTestMode();
        LogUtil.setDebug(reportRequest.isPrintLog());
        Logger.setDebug(reportRequest.isPrintLog());
    }

    /**
     * 初始化会话参数
     */
    public final void initSession(String appId, String appVer, int cpChannelId, ReportRequest reportRequest) {
        // Created only when missing, so a second init keeps earlier entries such as the fetched
        // ip, server time and msaIdInfo, and keeps the current user account.
        if (sessionParams == null) {
            sessionParams = new ConcurrentHashMap<>();
        }
        if (userAccount == null) {
            this.userAccount = new JSONObject();
        }
        // A null appId or appVer makes ConcurrentHashMap throw here, which fails the whole init.
        sessionParams.put("appId", appId);
        sessionParams.put("appVer", appVer);
        sessionParams.put("cpChannelId", cpChannelId);
        if (reportRequest != null) {
            if (reportRequest.getPublishInfo() != null) {
                sessionParams.put("publishInfo", reportRequest.getPublishInfo());
            }
        }
        // New session id and a sequence restarting at 0 for each initSession call.
        this.sessionId = System.currentTimeMillis();
        this.logSequence = 0;
    }

    public void setCpUserId(int cpUserId) {
        try {
            // A cpUserId of 0 is stored as -500, the same fallback the builders use when the key
            // is missing.
            userAccount.put("cpUserId", cpUserId == 0 ? -500 : cpUserId);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * authUserId and platformUserId are written only when both are valid, so otherwise the
     * previous values stay. org.json removes a key when put with null, so a null userName clears
     * the stored one. loginTime is in seconds, unlike the millisecond times passed by callers.
     */
    public final void setUserAccount(int cpUserId, String authUserId, int platformUserId, String userName, int loginType) {
        try {
            if (!TextUtils.isEmpty(authUserId) && platformUserId > 0) {
                userAccount.put("authUserId", authUserId)
                        .put("platformUserId", platformUserId);
            }
            userAccount.put("cpUserId", cpUserId)
                    .put("userName", userName)
                    .put("loginType", loginType)
                    .put("loginTime", System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void reportRegister(int cpUserId, String authUserId, int platformUserId, String userName, int regType, long regTime, JSONObject exts) {
        try {
            // Registration also signs the user in: regType is stored as the account's loginType.
            setUserAccount(cpUserId, authUserId, platformUserId, userName, regType);
            if (exts == null) {
                exts = new JSONObject();
            }
            exts.put("userName", userName)
                    .put("regType", regType)
                    .put("regTime", regTime);
            // reportEvent snapshots userAccount as it is now, so the register event already
            // carries the new account.
            reportEvent(EventType.REGISTER.getTag(), exts);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    public void reportLogin(int cpUserId, String authUserId, int platformUserId, String userName, int loginType,
                            long loginTime, boolean identity, boolean adult, int age, JSONObject exts) {
        try {
            // Updates the account before queueing, so this login event's cp and publish blocks
            // show the new user. The stored loginTime is the current time in seconds, while the
            // event field uses the caller's loginTime.
            setUserAccount(cpUserId, authUserId, platformUserId, userName, loginType);
            if (exts == null) {
                exts = new JSONObject();
            }
            exts.put("userName", userName)
                    .put("identity", DeviceUtil.booleanToInt(identity))
                    .put("adult", DeviceUtil.booleanToInt(adult))
                    .put("age", age)
                    .put("loginType", loginType)
                    .put("loginTime", loginTime);
            reportEvent(EventType.LOGIN.getTag(), exts);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    public void reportLogout(long logoutTime, JSONObject exts) {
        try {
            if (exts == null) {
                exts = new JSONObject();
            }
            // Read before resetUserAccount below, and the queued message snapshots the account
            // too, so the logout event still describes the user who is leaving.
            String userName = userAccount.optString("userName", Constants.errorCode);
            int loginType = userAccount.optInt("loginType", -500);
            exts.put("userName", userName)
                    .put("loginType", loginType)
                    .put("logoutTime", logoutTime);
            reportEvent(EventType.LOGOUT.getTag(), exts);
            // Replaces the account only after the event is queued; events queued after this carry
            // an empty account and fall back to -500 and Constants.errorCode.
            resetUserAccount();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * 设置下一次上报的事件时间，仅生效一次
     */
    public void setNextEventTime(long nextEventTime) {
        // Consumed by the next sendEventMessage, which resets it. buildEventJson also applies a
        // value set after queueing, so the override lands on whichever event gets to it first.
        Constants.nextEventTime = nextEventTime;
    }


    public void reportAppExit(long exitTime, JSONObject exts) {
        try {
            if (exts == null) {
                exts = new JSONObject();
            }
            // exitType is always the NORMAL ordinal from this entry point.
            exts.put("exitType", ExitType.NORMAL.ordinal())
                    .put("exitTime", exitTime);
            reportEvent(EventType.APP_EXIT.getTag(), exts);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    public void reportIdentity(String idCard, long identityTime, JSONObject exts) {
        try {
            if (exts == null) {
                exts = new JSONObject();
            }
            // Defaults used when idCard is empty: both strings fall back to Constants.errorCode
            // and the third value to -1.
            String idCardCipher = Constants.errorCode;
            Object[] idCardRet = {Constants.errorCode, Constants.errorCode, -1};
            if (!TextUtils.isEmpty(idCard)) {
                // idr, idb and ida take the three elements of this result in order; a null result
                // falls back to the defaults but still sends the encrypted number.
                idCardRet = IdCardUtil.getIdCardInfo(idCard);
                if (idCardRet == null) {
                    Logger.error("reportEventIdentity idCard parse error.");
                    idCardRet = new Object[]{Constants.errorCode, Constants.errorCode, -1};
                }
                idCardCipher = RSAUtil.encrypt(idCard);
            }
            exts.put("idCard", idCardCipher)
                    .put("idr", idCardRet[0])
                    .put("idb", idCardRet[1])
                    .put("ida", idCardRet[2])
                    .put("identityTime", identityTime);
            reportEvent(EventType.IDENTITY_AUTH.getTag(), exts);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    public void reportBindPhone(String phoneNumber, long bindTime, JSONObject exts) {
        try {
            if (exts == null) {
                exts = new JSONObject();
            }
            // The phone number goes through RSAUtil.encrypt before it is added; anything that call
            // throws is logged and no event is queued.
            exts.put("mobile", RSAUtil.encrypt(phoneNumber))
                    .put("bindTime", bindTime);
            reportEvent(EventType.BIND_PHONE.getTag(), exts);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void reportInfullOrder(EventType eventType,
                                  String cpOrderNo, long orderTime,
                                  String productId, String productName,
                                  int infullType, int currencyType,
                                  int count, int amount, JSONObject exts) {
        try {
            if (exts == null) {
                exts = new JSONObject();
            }

            // Only these three event types get a time key; any other type is sent without a time
            // key.
            if (eventType == EventType.INFULL_REQUEST) {
                exts.put("createTime", orderTime);
            } else if (eventType == EventType.INFULL_CANCEL) {
                exts.put("cancelTime", orderTime);
            } else if (eventType == EventType.INFULL_SUCCESS) {
                exts.put("successTime", orderTime);
            }
            exts.put("cpOrderNo", cpOrderNo)
                    .put("productId", productId)
                    .put("productName", productName)
                    .put("infullType", infullType)
                    .put("currencyType", currencyType)
                    .put("count", count)
                    .put("amount", amount);
            // A null eventType reaches getTag here; the exception is logged and nothing is queued.
            reportEvent(eventType.getTag(), exts);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 设置对外属性
     */
    public void setSuperProperties(JSONObject superProperties) {
        // Stored super properties are persisted and merged into every event when it is built. They
        // are separate from the userAccount field, which holds the user account data. This
        // call replaces the whole stored set, and a null argument throws.
        PreferenceStore.putValue("superProperties", superProperties.toString());
    }

    /**
     * 移除单个对外属性
     */
    public void removeSuperProperty(String key) {
        // Read, change, write back: the whole set is replaced with the reduced copy, and nothing
        // happens when none is stored.
        JSONObject properties = getSuperProperties();
        if (properties == null) {
            return;
        }
        properties.remove(key);
        setSuperProperties(properties);
    }

    /**
     * 自定义上报事件
     */
    public void reportEvent(String eventName, JSONObject properties) {
        // Callers may pass params that the report thread later changes, because
        // mergeSuperProperties adds super properties to this same object.
        sendEventMessage(eventName, properties, false);
    }

    /**
     * 上报事件并附带标识位
     */
    public void reportEventWithFlag(String eventName, JSONObject params, boolean extra) {
        sendEventMessage(eventName, params, extra);
    }

    /**
     * 上报用户属性
     */
    public void reportUserSet(JSONObject properties) {
        // reportEvent does not throw, since sendEventMessage catches everything.
        try {
            reportEvent(EventType.USER_SET.getTag(), properties);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 发送消息
     * 外露接口也调用此入口
     */
    public final void sendEventMessage(String eventName, JSONObject params, boolean extra) {
        // Before init, userAccount or reportHandler is null; the resulting exception is logged and
        // the event is not queued, though a pending nextEventTime may already have been used up.
        // The finally block still forwards the event to AdHelper.
        try {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("eventName", eventName);
            // Only a positive override counts; resetEventTime writes -500, so the next event falls
            // back to the current time.
            if (0L < Constants.nextEventTime) {
                data.putLong("eventTime", Constants.nextEventTime);
                resetEventTime();
            } else {
                data.putLong("eventTime", System.currentTimeMillis());
            }
            // Snapshot of the account as a string, later parsed by buildEventJson.
            data.putString("userInfo", userAccount.toString());
            data.putInt("logRn", logSequence++);
            msg.setData(data);
            // The params object is passed by reference, not copied; ReportHandler drops messages
            // whose params are null.
            msg.obj = params;
            reportHandler.sendMessage(msg);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            // Runs whether or not queueing worked, so the ad side gets every event, with -500 as
            // the user id when the account is missing or has no cpUserId.
            AdHelper.reportEvent(userAccount == null ? -500 : userAccount.optInt("cpUserId", -500), eventName, params, extra);
        }
    }


    /**
     * 获取对外属性
     */
    @Nullable
    public JSONObject getSuperProperties() {
        // Returns null when the key is missing, the stored string is empty or it does not parse;
        // callers treat all three the same way.
        if (!PreferenceStore.contains("superProperties")) {
            return null;
        }
        String superPropertiesJson = PreferenceStore.getString("superProperties", "");
        if (TextUtils.isEmpty(superPropertiesJson)) {
            return null;
        }
        JSONObject superProperties = null;
        try {
            superProperties = new JSONObject(superPropertiesJson);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return superProperties;
    }

    /**
     * 重置下一次事件时间
     */
    public void resetEventTime() {
        // Any non-positive value turns the override off; -500 is the value this class writes.
        Constants.nextEventTime = -500;
    }

    /**
     * 移除对外属性
     */
    public void clearSuperProperties() {
        PreferenceStore.remove("superProperties");
    }

    public final void resetUserAccount() {
        // A fresh object rather than clearing keys, so snapshots already serialized into queued
        // messages are not affected.
        userAccount = new JSONObject();
    }

    /**
     * 应用上下文
     */
    @Nullable
    public final Context getAppContext() {
        // The application context outlives any activity; null when the weak reference is empty.
        Context context = getContext();
        if (context == null) {
            return null;
        }
        return context.getApplicationContext();
    }

    /**
     * 信息上下文
     */
    @Nullable
    public Context getContext() {
        if (contextRef == null) {
            return null;
        }
        return contextRef.get();
    }


    /**
     * 初始化后台线程
     */
    public final void initThreads() {
        // Each part is created only when missing, so repeated calls reuse the running threads and
        // handlers. getLooper waits until the started thread has a looper.
        if (reportThread == null) {
            reportThread = new HandlerThread("orionHandlerThread");
            reportThread.start();
        }
        if (reportHandler == null) {
            reportHandler = new ReportHandler(reportThread.getLooper());
        }
        if (cacheThread == null) {
            cacheThread = new HandlerThread("orionCacheHandlerThread");
            cacheThread.start();
        }
        if (cacheHandler == null) {
            cacheHandler = new CacheHandler(cacheThread.getLooper());
            // First drain of cached requests 10 seconds after startup; after that CacheHandler
            // schedules itself.
            cacheHandler.sendEmptyMessageDelayed(0, 10000);
        }
    }

    public final void reportAppStart() {
        try {
            JSONObject params = new JSONObject();
            params.put("openTime", System.currentTimeMillis());
            // Queued before the heartbeat is scheduled, so app start is always ahead of the first
            // heartbeat in the queue.
            reportEvent(EventType.APP_START.getTag(), params);
            scheduleHeartbeat();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 发送心跳
     */
    public final void sendHeartbeat() {
        try {
            // Background or offline heartbeats are skipped, not cached; cacheEvent also refuses
            // bodies with the heartbeat name.
            if (appState == SwitchDirection.OUT.ordinal()) {
                return;
            }
            boolean connected = NetUtil.isNetworkConnected(ReportManager.getInstance().getContext());
            if (!connected) {
                return;
            }
            JSONObject params = new JSONObject();
            // Because OUT returns early above, this is never OUT's ordinal; it is appState as set
            // by resume or reportSwitch, or the field's default 0.
            params.put("isBackground", appState);
            reportEvent(EventType.HEARTBEAT.getTag(), params);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 定时心跳
     */
    public final void scheduleHeartbeat() {
        // A new Timer thread with fixed-delay runs, first after 60 seconds and then every 60
        // seconds. new Timer() creates a non-daemon thread that is never cancelled here.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                triggerHeartbeat(ReportManager.this);
            }
        }, 60 * 1000, 60 * 1000);
    }


    public static class ReportHandler extends Handler {

        public ReportHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the report thread, one message at a time, so events are built in the order they
         * were queued.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                // Messages without params are dropped here, although AdHelper has already received
                // them.
                JSONObject params = (JSONObject) msg.obj;
                if (params == null) {
                    return;
                }
                String eventName = msg.getData().getString("eventName");
                // Building may block on the network, because buildEventJson can call fetchIpInfo
                // synchronously.
                final RequestMessage entry = createEntry(ReportManager.getInstance(), msg.getData(), params);
                boolean connected = NetUtil.isNetworkConnected(ReportManager.getInstance().getContext());
                // Offline events are cached for CacheHandler instead of sent; the IP lookup inside
                // building was already tried by then.
                if (!connected) {
                    enqueueEvent(entry.getBody());
                    return;
                }
                HttpRequests.sendJson(entry, new ResponseHandler.JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        // Success only matters for logging, so the log fields are not parsed
                        // unless debug output is on.
                        if (!Logger.isDebug()) {
                            return;
                        }
                        JSONObject entryInfo = ReportManager.getLogFields(entry);
                        String logPattern;
                        if (entryInfo == null) {
                            logPattern = String.format("reportEvent:%s success. response:%s. logInfo:null", eventName, obj.toString());
                        } else {
                            logPattern = String.format("reportEvent:%s success. response:%s. logInfo:%s", eventName, obj.toString(), entryInfo.toString());
                        }
                        Logger.debug(logPattern);
                    }

                    @Override
                    public void onFail(int ret, String message) {
                        Logger.debug(String.format("reportEvent:%s fail. ret:%s msg:%s.", eventName, ret, message));
                        // A failed send is cached with its original body, so its logId and
                        // eventTime are kept when it is replayed.
                        enqueueEvent(entry.getBody());
                    }
                });
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * A self-rescheduling loop with one pop per message: 60 seconds while offline, 5 minutes while
     * the cache is empty, otherwise 500 ms between sends.
     */
    public static class CacheHandler extends Handler {
        public CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                boolean connected = NetUtil.isNetworkConnected(ReportManager.getInstance().getContext());
                if (!connected) {
                    // Returns before the trailing reschedule, so only one delayed message is
                    // pending at a time.
                    sendEmptyMessageDelayed(0, 60000);
                    return;
                }
                // popRequest removes the item, so from here the body exists only in this call.
                final String body = RequestCache.popRequest();
                if (TextUtils.isEmpty(body)) {
                    sendEmptyMessageDelayed(0, 300000);
                    return;
                }
                final RequestMessage entry = createEntryFromCache(ReportManager.getInstance(), body);
                // Unlike ReportHandler, this sends entry.toJson(); the request is not pushed back
                // on failure, so a cached event gets one replay attempt.
                HttpRequests.sendJson(entry.toJson(), new ResponseHandler.JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        if (!Logger.isDebug()) {
                            return;
                        }
                        JSONObject entryInfo = ReportManager.getLogFields(entry);
                        String logPattern;
                        if (entryInfo == null) {
                            logPattern = String.format("reportEventCache:%s success. response:%s. logInfo:null", entry.getData(), obj.toString());
                        } else {
                            logPattern = String.format("reportEventCache:%s success. response:%s. logInfo:%s", entry.getData(), obj.toString(), entryInfo.toString());
                        }
                        Logger.debug(logPattern);
                    }

                    @Override
                    public void onFail(int ret, String message) {
                        Logger.debug(String.format("reportEventCache:%s fail. ret:%s msg:%s.", entry.getData(), ret, message));
                    }
                });
            } catch (Exception e) {
                Logger.logException(e);
            }
            // Reached after a send has started or after an exception, so an unparseable cached
            // body is skipped and the loop goes on.
            sendEmptyMessageDelayed(0, 500);
        }
    }


    /**
     * 构建事件消息
     */
    public static RequestMessage createEntry(ReportManager sdkInstance, Bundle eventExts, JSONObject params) throws Exception {
        return sdkInstance.buildEntry(eventExts, params);
    }

    public static RequestMessage createEntryFromCache(ReportManager sdkInstance, String body) throws Exception {
        return sdkInstance.buildEntryFromCache(body);
    }

    public static JSONObject getLogFields(RequestMessage requestMessage) {
        return extractLogFields(requestMessage);
    }

    public static void triggerHeartbeat(ReportManager sdkInstance) {
        sdkInstance.sendHeartbeat();
    }

    /**
     * data holds the event name, used only in log lines.
     */
    public final RequestMessage buildEntry(Bundle eventExts, JSONObject params) throws Exception {
        RequestMessage entry = new RequestMessage();
        entry.setAppId(String.valueOf(sessionParams.get("appId")));
        entry.setBody(buildEventJson(eventExts, params));
        entry.setData(eventExts.getString("eventName"));
        return entry;
    }

    /**
     * Only logFlushTime is updated; logId, logRn, eventTime and all other fields keep their values
     * from the first build. appId comes from the current session, not the cached body.
     */
    public final RequestMessage buildEntryFromCache(String body) throws Exception {
        RequestMessage entry = new RequestMessage();
        entry.setAppId(String.valueOf(sessionParams.get("appId")));
        JSONObject jsonObject = new JSONObject(body);
        jsonObject.put("logFlushTime", System.currentTimeMillis());
        entry.setBody(jsonObject.toString());
        entry.setData(jsonObject.optString("eventName"));
        return entry;
    }

    /**
     * 返回用户标识
     */
    public String getClientId() {
        return ClientIdManager.getInstance().getClientId(getContext());
    }

    /**
     * 构建事件数据
     */
    public final String buildEventJson(Bundle eventExts, JSONObject params) throws Exception {
        JSONObject eventJson = new JSONObject();
        Context context = getAppContext();
        String eventName = eventExts.getString("eventName");
        long eventTime = eventExts.getLong("eventTime");
        int logRn = eventExts.getInt("logRn");
        // The user info parsed from the queued snapshot, not the live account, feeds the cp and
        // publish user fields.
        String cachedInfo = eventExts.getString("userInfo", "");
        String ip = "";
        JSONObject userInfo = new JSONObject(cachedInfo);
        if (sessionParams.get("ip") != null) {
            ip = String.valueOf(sessionParams.get("ip"));
        }
        // The IP is fetched again whenever it is unknown and on every SWITCH_IN event, which
        // refreshes the server time offset. A failed fetch returns an empty string and stores
        // nothing, so the next event tries again.
        if (TextUtils.isEmpty(ip) || eventName.equals(EventType.SWITCH_IN.getTag())) {
            ip = fetchIpInfo();
        }
        // The logId depends on the IP found above, so it must be resolved first.
        eventJson.put("logId", generateLogId(ip));
        eventJson.put("logSessionId", sessionId);
        eventJson.put("logRn", logRn);
        // Build time; a cached replay overwrites it, so it shows when the body was last sent.
        eventJson.put("logFlushTime", System.currentTimeMillis());
        eventJson.put("orionVer", SDK_VERSION);
        eventJson.put("debug", DeviceUtil.booleanToInt(ReportUrls.testMode));
        eventJson.put("eventName", eventName);
        // Catches an override set after this event was queued.
        long nextEventTime = Constants.nextEventTime;
        // An override set after this event was queued but before the report thread built it is
        // used here instead of the bundled time, and is then reset. As when queueing, only a
        // positive value counts.
        if (0L < nextEventTime) {
            eventJson.put("eventTime", nextEventTime);
            Constants.nextEventTime = -500L;
        } else {
            eventJson.put("eventTime", eventTime);
        }
        eventJson.put("serverTime", getServerTime());
        // Adds super properties to the caller's params object in place; keys the event already set
        // win.
        mergeSuperProperties(params);
        eventJson.put("event", params);
        JSONObject cpInfo = new JSONObject();
        cpInfo.put("#cpUserId", userInfo.optInt("cpUserId", -500))
                .put("#appId", sessionParams.get("appId"))
                .put("#appVer", sessionParams.get("appVer"))
                .put("#cpChannelId", sessionParams.get("cpChannelId"));
        eventJson.put("cp", cpInfo);
        // The publishInfo stored in sessionParams is changed in place, so its user fields and any
        // subChannelId are shared by later events and by buildSessionInfo.
        JSONObject publishInfo = (JSONObject) sessionParams.get("publishInfo");
        if (publishInfo != null) {
            publishInfo.put("authUserId", userInfo.optString("authUserId", Constants.errorCode))
                    .put("platformUserId", userInfo.optInt("platformUserId", -500));
            eventJson.put("publish", publishInfo);
        }
        // With ad info present, a publish block is always sent, even a new one holding only
        // subChannelId. The presence check falls back to Constants.errorCode, so whether a missing
        // key adds subChannelId depends on that constant.
        JSONObject adInfo = AdHelper.getAdInfo();
        if (adInfo != null) {
            eventJson.put("ad", adInfo);
            if (publishInfo == null) {
                publishInfo = new JSONObject();
            }
            if (!TextUtils.isEmpty(adInfo.optString("secondaryChannelId", Constants.errorCode))) {
                publishInfo.put("subChannelId", adInfo.optString("secondaryChannelId", Constants.errorCode));
            }
            eventJson.put("publish", publishInfo);
        }
        // The event name decides whether device info is rebuilt or read from the cache.
        eventJson.put("device", buildDeviceInfo(context, eventName, ip));
        return eventJson.toString();
    }

    /**
     * 构建设备信息
     */
    public final JSONObject buildDeviceInfo(Context context, String eventName, String ip) throws Exception {
        // A full rebuild happens when nothing is cached or for heartbeats, so while the app is in
        // the foreground and online the cached copy is refreshed about once a minute. Otherwise
        // the cached JSON is used, and only the four ID fields are filled again when they are
        // empty. The result is saved only when something changed.
        boolean isNeedSave = false;
        String cachedDeviceInfo = PreferenceStore.getString("deviceInfo", "");
        JSONObject jsonObject;
        if (TextUtils.isEmpty(cachedDeviceInfo) || eventName.equals(EventType.HEARTBEAT.getTag())) {
            jsonObject = new JSONObject();
            jsonObject.put("platform", 1);
            jsonObject.put("os", "Android");
            jsonObject.put("osVer", DeviceUtil.getOsVersion());
            jsonObject.put("brand", DeviceUtil.getBrand());
            jsonObject.put("board", DeviceUtil.getBoard());
            jsonObject.put("model", DeviceUtil.getModel());
            jsonObject.put("hardware", DeviceUtil.getHardware());
            jsonObject.put("manufacturer", DeviceUtil.getManufacturer());
            jsonObject.put("abis", DeviceUtil.getSupportAbis());
            jsonObject.put("product", DeviceUtil.getProduct());
            jsonObject.put("display", DeviceUtil.getDisplay());
            jsonObject.put("fingerprint", DeviceUtil.getFingerprint());
            jsonObject.put("device", DeviceUtil.getDevice());
            // Element 0 goes to imei and element 1 to imei2.
            String[] ids = DeviceUtil.getIMEI(context);
            jsonObject.put("imei", ids[0]);
            jsonObject.put("imei2", ids[1]);
            // Cached in sessionParams so the synchronous lookup runs at most once per process
            // while it returns a value.
            String msaIdInfo = getMsaIdInfo();
            if (msaIdInfo == null) {
                msaIdInfo = BokeDeviceUtil.getMsaIdInfoSync(context);
                setMsaIdInfo(msaIdInfo);
            }
            // Element 0 is a Boolean support flag sent as 0 or 1; element 1 is the identifier
            // itself.
            Object[] oaid = BokeDeviceUtil.getOAID(msaIdInfo);
            jsonObject.put("oaidSupport", DeviceUtil.booleanToInt((Boolean) oaid[0]));
            jsonObject.put("oaid", oaid[1]);
            jsonObject.put("serial", DeviceUtil.getSerial(context));
            jsonObject.put("mac", DeviceUtil.getMac(context));
            jsonObject.put("androidId", DeviceUtil.getAndroidId(context));
            jsonObject.put("imsi", DeviceUtil.getIMSI(context));
            Point point = DeviceUtil.getScreenSize(context);
            jsonObject.put("scrWidth", point.x);
            jsonObject.put("scrHeight", point.y);
            jsonObject.put("scrNotch", DeviceUtil.booleanToInt(DeviceUtil.isScreenNotch(getContext())));
            jsonObject.put("orientation", DeviceUtil.getScreenOrientation(context));
            jsonObject.put("wifi", DeviceUtil.booleanToInt(NetUtil.isWifiConnect(context)));
            Map<String, Object> cellInfo = NetUtil.getCellInfo(context);
            // -1 stays as the cell signal when there is no cell info or it has no signal entry.
            int signalLevel = -1;
            if (cellInfo == null) {
                jsonObject.put("cellId", 0);
                jsonObject.put("mcc", "");
                jsonObject.put("mnc", "");
                jsonObject.put("lac", "");
            } else {
                jsonObject.put("cellId", cellInfo.get("cellId") == null ? 0 : cellInfo.get("cellId"));
                jsonObject.put("mcc", cellInfo.get("mcc") == null ? "" : cellInfo.get("mcc"));
                jsonObject.put("mnc", cellInfo.get("mnc") == null ? "" : cellInfo.get("mnc"));
                jsonObject.put("lac", cellInfo.get("lac") == null ? "" : cellInfo.get("lac"));
                if (cellInfo.get("signal") != null) {
                    signalLevel = (Integer) cellInfo.get("signal");
                }
            }
            // On Wi-Fi the Wi-Fi level replaces the cell signal.
            jsonObject.put("signal", NetUtil.isWifiConnect(context) ? NetUtil.getWifiSignalLevel(context) : signalLevel);
            jsonObject.put("carrier", DeviceUtil.getCarrier(context));
            jsonObject.put("networkType", NetUtil.getNetworkType(context));
            // May be empty when the lookup failed; the cache then keeps it until the next full
            // rebuild.
            jsonObject.put("ip", ip);
            jsonObject.put("timezone", DeviceUtil.getTimezoneOffset());
            jsonObject.put("locAllow", DeviceUtil.booleanToInt(DeviceUtil.getLocationByGps(context)));
            Location location = DeviceUtil.getLocation(context);
            jsonObject.put("latitude", location == null ? 0d : location.getLatitude());
            jsonObject.put("longitude", location == null ? 0d : location.getLongitude());
            jsonObject.put("language", DeviceUtil.getLanguage(context));
            jsonObject.put("battery", DeviceUtil.getBattery(context));
            // Index 0 is available memory and index 1 is total; the same layout is used for the
            // disk info below.
            long[] memoryInfo = DeviceUtil.getMemoryInfo(context);
            jsonObject.put("availRam", memoryInfo[0]);
            jsonObject.put("totalRam", memoryInfo[1]);
            long[] romInfo = DeviceUtil.getInternalDiskInfo();
            jsonObject.put("availRom", romInfo[0]);
            jsonObject.put("totalRom", romInfo[1]);
            jsonObject.put("gyro", DeviceUtil.getSensorInfoOnce(context));
            jsonObject.put("clientId", ClientIdManager.getInstance().getClientId(context));
            jsonObject.put("ua", DeviceUtil.getUserAgent(context));
            isNeedSave = true;
        } else {
            // On this path fields such as battery, location and network type stay as they were at
            // the last full rebuild.
            jsonObject = new JSONObject(cachedDeviceInfo);
            if (TextUtils.isEmpty(jsonObject.optString("imei"))) {
                String[] ids = DeviceUtil.getIMEI(context);
                jsonObject.put("imei", ids[0]);
                jsonObject.put("imei2", ids[1]);
                isNeedSave = true;
            }
            if (TextUtils.isEmpty(jsonObject.optString("serial"))) {
                jsonObject.put("serial", DeviceUtil.getSerial(context));
                isNeedSave = true;
            }
            if (TextUtils.isEmpty(jsonObject.optString("imsi"))) {
                jsonObject.put("imsi", DeviceUtil.getIMSI(context));
                isNeedSave = true;
            }
            if (TextUtils.isEmpty(jsonObject.optString("mac"))) {
                jsonObject.put("mac", DeviceUtil.getMac(context));
                isNeedSave = true;
            }
        }
        if (isNeedSave) {
            PreferenceStore.putValue("deviceInfo", jsonObject.toString());
        }
        return jsonObject;
    }

    /**
     * 构建会话信息，包含部分设备字段
     */
    @Nullable
    public JSONObject buildSessionInfo() {
        // Unlike buildEventJson, this reads the live userAccount and the stored ip without
        // fetching one, and passes an empty event name, so device info comes from the cache unless
        // none is stored. Any exception returns null.
        try {
            JSONObject sessionInfo = new JSONObject();
            sessionInfo.put("logSessionId", sessionId);
            sessionInfo.put("debug", ReportUrls.testMode ? 1 : 0);
            JSONObject cpInfo = new JSONObject();
            cpInfo.put("#cpUserId", userAccount.optInt("cpUserId", -500))
                    .put("#appId", sessionParams.get("appId"))
                    .put("#appVer", sessionParams.get("appVer"))
                    .put("#cpChannelId", sessionParams.get("cpChannelId"));
            sessionInfo.put("cp", cpInfo);
            JSONObject publishInfo = (JSONObject) sessionParams.get("publishInfo");
            if (publishInfo != null) {
                publishInfo.put("authUserId", userAccount.optString("authUserId", Constants.errorCode))
                        .put("platformUserId", userAccount.optInt("platformUserId", -500));
                sessionInfo.put("publish", publishInfo);
            }
            JSONObject adInfo = AdHelper.getAdInfo();
            if (adInfo != null) {
                sessionInfo.put("ad", adInfo);
                if (publishInfo == null) {
                    publishInfo = new JSONObject();
                }
                if (!TextUtils.isEmpty(adInfo.optString("secondaryChannelId", Constants.errorCode))) {
                    publishInfo.put("subChannelId", adInfo.optString("secondaryChannelId", Constants.errorCode));
                }
                sessionInfo.put("publish", publishInfo);
            }
            String ip = (String) sessionParams.get("ip");
            // getContext is the context given to init, not its application context.
            JSONObject deviceInfo = buildDeviceInfo(getContext(), "", ip);
            JSONObject dInfo = new JSONObject();
            dInfo.put("platform", 1);
            dInfo.put("os", "Android");
            dInfo.put("osVer", deviceInfo.optString("osVer"));
            dInfo.put("brand", deviceInfo.optString("brand"));
            dInfo.put("model", deviceInfo.optString("model"));
            dInfo.put("imei", deviceInfo.optString("imei"));
            dInfo.put("imei2", deviceInfo.optString("imei2"));
            // optString turns stored numbers into text, so oaidSupport is sent here as a string
            // such as "1", while buildDeviceInfo stores it as a number.
            dInfo.put("oaidSupport", deviceInfo.optString("oaidSupport"));
            dInfo.put("oaid", deviceInfo.optString("oaid"));
            dInfo.put("mac", deviceInfo.optString("mac"));
            dInfo.put("androidId", deviceInfo.optString("androidId"));
            dInfo.put("imsi", deviceInfo.optString("imsi"));
            dInfo.put("scrWidth", deviceInfo.optInt("scrWidth"));
            dInfo.put("scrHeight", deviceInfo.optInt("scrHeight"));
            dInfo.put("wifi", deviceInfo.optInt("wifi"));
            dInfo.put("carrier", deviceInfo.optInt("carrier"));
            dInfo.put("networkType", deviceInfo.optInt("networkType"));
            // With no stored ip this is null, and org.json then omits the key.
            dInfo.put("ip", ip);
            dInfo.put("timezone", deviceInfo.optInt("timezone"));
            dInfo.put("locAllow", deviceInfo.optInt("locAllow"));
            dInfo.put("latitude", deviceInfo.optDouble("latitude", 0d));
            dInfo.put("longitude", deviceInfo.optDouble("longitude", 0d));
            dInfo.put("language", deviceInfo.optString("language"));
            dInfo.put("battery", deviceInfo.optInt("battery"));
            dInfo.put("gyro", deviceInfo.optString("gyro"));
            dInfo.put("clientId", deviceInfo.optString("clientId"));
            dInfo.put("ua", deviceInfo.optString("ua"));
            sessionInfo.put("device", dInfo);
            return sessionInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public String getIp() {
        // Returns an empty string before init or before any successful lookup.
        if (sessionParams == null || sessionParams.get("ip") == null) {
            return "";
        }
        return (String) sessionParams.get("ip");
    }

    public String getMsaIdInfo() {
        if (sessionParams == null) {
            return null;
        }
        return (String) sessionParams.get("msaIdInfo");
    }

    /**
     * The map is created if needed, but a null msaIdInfo still throws, since ConcurrentHashMap
     * rejects null values.
     */
    public void setMsaIdInfo(String msaIdInfo) {
        if (sessionParams == null) {
            sessionParams = new ConcurrentHashMap<>();
        }
        sessionParams.put("msaIdInfo", msaIdInfo);
    }

    /**
     * 设置平台用户标识
     */
    public void setAuthUserId(String authUserId, int platformUserId) {
        try {
            // An empty authUserId becomes Constants.errorCode and a platformUserId of 0 becomes
            // -500, matching the fallbacks the builders read.
            userAccount.put("authUserId", TextUtils.isEmpty(authUserId) ? Constants.errorCode : authUserId).put("platformUserId", platformUserId == 0 ? -500 : platformUserId);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    public final String generateLogId(String ip) {
        String data = "";
        try {
            // Fingerprint, IP, current time and a random UUID joined and then hashed, so two
            // events built in the same millisecond still get different ids.
            data = DeviceUtil.getFingerprint() + ip + System.currentTimeMillis() + UUID.randomUUID().toString();
            data = Md5Helper.encrypt(data);
        } catch (Exception e) {
            Logger.logException(e);
            // An empty logId is sent rather than failing the event.
            data = "";
        }
        return data;
    }

    public final void mergeSuperProperties(JSONObject params) {
        try {
            JSONObject superObject = getSuperProperties();
            if (superObject == null) {
                return;
            }
            Iterator<String> superPropertiesKeys = superObject.keys();
            while (superPropertiesKeys.hasNext()) {
                String key = superPropertiesKeys.next();
                // isNull is true for missing keys and for JSON null, so only those are filled.
                // Example: super {"a":1,"b":2} and params {"a":5} give {"a":5,"b":2}.
                if (params.isNull(key)) {
                    params.put(key, superObject.opt(key));
                }
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    /**
     * 根据本地开机时长推算服务器时间
     */
    public final long getServerTime() {
        // Server time is the value from the last IP lookup plus the boot clock time elapsed since
        // then. Example: serverTime 1,000,000 stored at elapsedRealtime 5,000, read at 8,000,
        // gives 1,003,000. The boot clock keeps counting in deep sleep and does not change when
        // the user sets the wall clock.
        Long lastTime;
        if (sessionParams.get("lastTime") == null) {
            lastTime = 0L;
        } else {
            lastTime = (Long) sessionParams.get("lastTime");
        }
        long curTime = SystemClock.elapsedRealtime();
        Long serverTime;
        if (sessionParams.get("serverTime") == null) {
            serverTime = 0L;
        } else {
            serverTime = (Long) sessionParams.get("serverTime");
        }
        // -500 until a lookup has stored both values; a response without serverTime stores 0,
        // which also gives -500.
        return lastTime == 0 || serverTime == 0 ? -500L : serverTime + (curTime - lastTime);
    }

    /**
     * 提取日志字段
     */
    public static JSONObject extractLogFields(RequestMessage requestMessage) {
        // Returns an empty object, not null, when the body is empty or does not parse; only a null
        // message gives null.
        if (requestMessage == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            String body = requestMessage.getBody();
            if (!TextUtils.isEmpty(body)) {
                JSONObject bodyJson = new JSONObject(body);
                jsonObject.put("logId", bodyJson.optString("logId"));
                jsonObject.put("logSessionId", bodyJson.optString("logSessionId"));
                jsonObject.put("logRn", bodyJson.optString("logRn"));
                jsonObject.put("logFlushTime", bodyJson.optString("logFlushTime"));
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return jsonObject;
    }

    /**
     * 获取IP信息并记录服务器时间
     */
    public final String fetchIpInfo() {
        String ip = "";
        try {
            // The primary source is tried first, then the configured URL; both are synchronous and
            // run on the report thread.
            JSONObject ipInfo = HttpRequests.fetchJsonSync();
            if (ipInfo == null) {
                ipInfo = NetUtil.getIpInfoSync(ReportUrls.getIpUrl());
                if (ipInfo == null) {
                    return "";
                }
            }
            // 复写存储相关
            long serverTime = ipInfo.optLong("serverTime");
            ip = ipInfo.optString("ip");
            // The boot clock time is recorded together with serverTime, giving getServerTime its
            // reference point.
            sessionParams.put("lastTime", SystemClock.elapsedRealtime());
            sessionParams.put("serverTime", serverTime);
            sessionParams.put("ip", ip);
            // Passes the whole response on to the ad side too.
            AdHelper.setInfo("ipInfo", ipInfo);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return ip;
    }

    /**
     * 添加到缓存队列
     */
    public static void enqueueEvent(String body) {
        cacheEvent(body);
    }

    /**
     * Empty bodies, unparseable bodies and heartbeats are not cached, so a long offline period
     * does not fill the cache with heartbeats.
     */
    public static void cacheEvent(String body) {
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                if (!jsonObject.optString("eventName").equals(Constants.HeartbeatEvent.heartbeatName)) {
                    RequestCache.pushRequest(body);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * 尝试提交切换消息，仅在没有发布信息时上报
     */
    public final void trySwitch(SwitchDirection direction, String message) {
        // Automatic reporting and reportSwitch are mutually exclusive: this runs only without
        // publishInfo, and reportSwitch only with it.
        try {
            JSONObject publishParams = (JSONObject) sessionParams.get("publishInfo");
            if (publishParams == null) {
                reportSwitchEvent(direction, message, null);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 手动上报切换事件
     */
    public void reportSwitch(SwitchDirection direction, String behavior, JSONObject exts) {
        // Also sets appState, because with publishInfo configured this is the path that reports
        // foreground and background switches, and the heartbeat reads appState.
        try {
            JSONObject publishParams = (JSONObject) sessionParams.get("publishInfo");
            if (publishParams == null) {
                return;
            }
            appState = direction.ordinal();
            reportSwitchEvent(direction, behavior, exts);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 上报切入/切出事件
     */
    public final void reportSwitchEvent(SwitchDirection direction, String switchMethod, JSONObject exts) {
        // Only IN and OUT map to events; a null or any other direction fails both checks and
        // returns without reporting.
        try {
            EventType eventType;
            if (direction == SwitchDirection.IN) {
                eventType = EventType.SWITCH_IN;
            } else {
                if (direction != SwitchDirection.OUT) {
                    return;
                }
                eventType = EventType.SWITCH_OUT;
            }
            String eventName = eventType.getTag();
            if (exts == null) {
                exts = new JSONObject();
            }
            // switchTime is taken here, while eventTime is taken in sendEventMessage, so the two
            // can differ by a few milliseconds.
            long switchTime = System.currentTimeMillis();
            exts.put("switchMethod", switchMethod)
                    .put("switchTime", switchTime);
            reportEvent(eventName, exts);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
