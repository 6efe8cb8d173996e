/*
 * Turns SDK outcomes into Orion custom events. Each typed report method passes alternating key and
 * value arguments to report, which builds a JSONObject and hands it to reportEvent. reportEvent
 * prefixes every key and the event name and sends the event with the current time. Adapter events
 * reach the same path through EVENT_CALLBACK. Keys are therefore given everywhere without the
 * prefix; a key that already carries it is prefixed a second time.
 */
package com.lanrelor.reunion.core.helper;

import android.os.Handler;
import android.os.Message;

import com.dallatro.orion.sdk.main.BokeOrion;
import com.lanrelor.reunion.core.constant.EventType.OrionCustom;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the SDK's own custom events to Orion (BokeOrion.reportEventCustom). Every event name
 * gets the prefix {@link OrionCustom#CUSTOM_EVENT_NAME_PREFIX} ("#pub") and every parameter key
 * the prefix {@link OrionCustom#CUSTOM_EVENT_PARAM_NAME_PREFIX} ("pub"); for example a login
 * success is sent as "#pubLoginSuccess" with "pubLoginType". The event time is the current time.
 * Nothing is sent before BokeOrion.init.
 */
public class OrionHelper {

    /**
     * Hands an adapter's own events on to reportEvent: the event name is the Message's data
     * string "eventName", and its properties are msg.obj when that is a JSONObject.
     */
    private static final Handler.Callback EVENT_CALLBACK = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // getData() returns an empty Bundle when none was set, so a message without data is
            // refused here rather than failing.
            String eventName = msg.getData().getString("eventName");
            if (eventName == null) {
                // Returning false lets the Handler's own handleMessage deal with messages that are
                // not events.
                return false;
            }
            // Any other obj type, or no obj, sends the event without properties.
            reportEvent(eventName, msg.obj instanceof JSONObject ? (JSONObject) msg.obj : null);
            return true;
        }
    };

    /**
     * Always the same static instance, shared by every caller.
     */
    public static Handler.Callback getEventCallback() {
        return EVENT_CALLBACK;
    }

    /**
     * Sends eventName with a copy of properties (null sends no properties), every key prefixed.
     */
    public static void reportEvent(String eventName, JSONObject properties) {
        // The event object is built even for null properties, so Orion always receives an object,
        // possibly empty.
        JSONObject event = new JSONObject();
        try {
            if (properties != null) {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // For example, a key "Amount" is sent as "pubAmount". The value is copied as
                    // is, so a nested JSONObject is shared rather than copied.
                    event.put(OrionCustom.CUSTOM_EVENT_PARAM_NAME_PREFIX + key, properties.get(key));
                }
            }
        } catch (JSONException e) {
            // A failing put stops the copying, but the keys copied so far are still sent below.
            ReunionLog.printStackTrace(e);
        }
        BokeOrion.reportEventCustom(OrionCustom.CUSTOM_EVENT_NAME_PREFIX + eventName, System.currentTimeMillis(), event);
    }

    /**
     * Builds properties from alternating key and value arguments, then adds extra's entries.
     */
    private static void report(String eventName, JSONObject extra, Object... keyValues) {
        JSONObject properties = new JSONObject();
        try {
            // The condition i + 1 < length takes the arguments two at a time. With an odd count,
            // the last key has no value and is skipped, so (a, 1, b) yields {"a":1}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // A null value, such as a null failReason, is not stored, because org.json's put
                // removes the key; the event then lacks that parameter.
                properties.put((String) keyValues[i], keyValues[i + 1]);
            }
            // extra is merged after the pairs, so an extra key of the same name replaces the
            // paired value.
            if (extra != null) {
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    properties.put(key, extra.get(key));
                }
            }
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        reportEvent(eventName, properties);
    }

    /**
     * The platform login (auth type loginType) succeeded.
     */
    public static void reportLoginSuccess(int loginType, int isFirst, int prePage, int hasMobile) {
        // Each pair is a parameter-name constant followed by its value; the ints are boxed into
        // the varargs array.
        report(OrionCustom.CommonLogin.LOGIN_SUCCESS, null,
                OrionCustom.CommonParam.LOGIN_TYPE, loginType, OrionCustom.CommonParam.IS_FIRST, isFirst,
                OrionCustom.CommonParam.PRE_PAGE, prePage, OrionCustom.CommonParam.HAS_MOBILE, hasMobile);
    }

    public static void reportLoginFail(int loginType, int prePage, int failReasonType, String failReason) {
        report(OrionCustom.CommonLogin.LOGIN_FAIL, null,
                OrionCustom.CommonParam.LOGIN_TYPE, loginType, OrionCustom.CommonParam.PRE_PAGE, prePage,
                OrionCustom.CommonParam.FAIL_REASON_TYPE, failReasonType, OrionCustom.CommonParam.FAIL_REASON, failReason);
    }

    /**
     * The quick auth that hands the game its authCode succeeded: the game login.
     */
    public static void reportAuthSuccess(int authType, int hasMobile) {
        report(OrionCustom.CommonLogin.GAME_LOGIN_SUCCESS, null,
                OrionCustom.CommonParam.AUTH_TYPE, authType, OrionCustom.CommonParam.HAS_MOBILE, hasMobile);
    }

    public static void reportAuthFail(int authType, int failReasonType, String failReason) {
        report(OrionCustom.CommonLogin.GAME_LOGIN_FAIL, null,
                OrionCustom.CommonParam.AUTH_TYPE, authType, OrionCustom.CommonParam.FAIL_REASON_TYPE, failReasonType,
                OrionCustom.CommonParam.FAIL_REASON, failReason);
    }

    public static void reportChannelLoginCallSdk(JSONObject extra) {
        // Has no fixed parameters: only extra's entries are sent, or none when extra is null.
        report(OrionCustom.ChannelLogin.CALL_SDK, extra);
    }

    public static void reportChannelLoginSuccess(JSONObject extra) {
        report(OrionCustom.ChannelLogin.CHANNEL_LOGIN_SUCCESS, extra);
    }

    public static void reportChannelLoginFail(int failReasonType, String failReason, JSONObject extra) {
        // The failure pair is written first and extra after it, so an entry in extra can replace
        // the failure reason.
        report(OrionCustom.ChannelLogin.CHANNEL_LOGIN_FAIL, extra,
                OrionCustom.CommonParam.FAIL_REASON_TYPE, failReasonType, OrionCustom.CommonParam.FAIL_REASON, failReason);
    }

    /**
     * One infull (payment) outcome; eventName is one of the OrionCustom.Infull names.
     */
    public static void reportInfullEvent(String eventName, int infullType, String productType, String productName,
                                         String productId, int count, int amount, int currencyType, String prePage,
                                         int currentPage, int failReasonType, String failReason) {
        // eventName is passed through unchanged and gets the name prefix in reportEvent, like
        // every other event.
        report(eventName, null,
                OrionCustom.Infull.Params.INFULL_TYPE, infullType, OrionCustom.Infull.Params.PRODUCT_TYPE, productType,
                OrionCustom.Infull.Params.PRODUCT_NAME, productName, OrionCustom.Infull.Params.PRODUCT_ID, productId,
                OrionCustom.Infull.Params.PRODUCT_COUNT, count, OrionCustom.Infull.Params.AMOUNT, amount,
                OrionCustom.Infull.Params.CURRENCY_TYPE, currencyType, OrionCustom.CommonParam.PRE_PAGE, prePage,
                OrionCustom.CommonParam.CURRENT_PAGE, currentPage, OrionCustom.CommonParam.FAIL_REASON_TYPE, failReasonType,
                OrionCustom.CommonParam.FAIL_REASON, failReason);
    }

    /**
     * A role event (create, login, level up...), named by roleEvent in the Stage parameter. The
     * role class and level-up time have no Orion key and are not sent.
     */
    public static void reportRoleInfo(RoleEvent roleEvent, String roleId, String roleName, int roleLevel,
                                      String zoneId, String zoneName, String roleClass,
                                      long roleCreateTime, long roleLevelUpTime, int roleLevelVip) {
        // roleEvent is read for its name, so it must not be null. zoneId and zoneName go under the
        // server id and server name keys.
        report(OrionCustom.RoleEvent.ROLE_EVENT, null,
                OrionCustom.RoleEvent.STAGE, roleEvent.getEventName(), OrionCustom.RoleEvent.ROLE_ID, roleId,
                OrionCustom.RoleEvent.ROLE_NAME, roleName, OrionCustom.RoleEvent.ROLE_LEVEL, roleLevel,
                OrionCustom.RoleEvent.SERVER_ID, zoneId, OrionCustom.RoleEvent.SERVER_NAME, zoneName,
                OrionCustom.RoleEvent.ROLE_CREATE_TIME, roleCreateTime, OrionCustom.RoleEvent.VIP_LEVEL, roleLevelVip);
    }
}
