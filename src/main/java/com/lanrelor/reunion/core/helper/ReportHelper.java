/*
 * Wraps each report in an ApiRequest and sends it through ApiClient with a callback that only
 * logs. The public methods differ only in the message they build and the time they stamp. SDK,
 * lifecycle and push events take the current time, and game events take the game's own time. A
 * push click is reported twice: raw to the back end, and as parsed fields to Orion.
 */
package com.lanrelor.reunion.core.helper;

import android.content.Context;

import com.baidu.hx.api2.ApiClient;
import com.baidu.hx.api2.ApiRequest;
import com.baidu.hx.api2.ApiResponse;
import com.baidu.hx.callback.ApiCallback;
import com.baidu.hx.device.BaseMessage;
import com.baidu.hx.message.EventMessage;
import com.baidu.hx.message.RegistrationMessage;
import com.lanrelor.reunion.core.constant.EventType;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports SDK and game events to the back end: events as EventMessage (msgType 3) and the game's
 * user id with the push registration id as RegistrationMessage (msgType 275). Reports are fire and
 * forget; a failure is only logged.
 */
public class ReportHelper {

    /**
     * Sent once ReunionSDK.init has finished.
     */
    public static void reportInitSdk() {
        // Carries no extra data, so the message holds null.
        report(new EventMessage("initSdk", System.currentTimeMillis(), null));
    }

    /**
     * A lifecycle step of the game Activity (onCreate, onStop, onRestart), with the game's extra
     * data as JSON text or null.
     */
    public static void reportActivityEvent(String eventName, String extraInfo) {
        report(new EventMessage(eventName, System.currentTimeMillis(), extraInfo));
    }

    /**
     * gameStart or gameEnd at the time the game gave.
     */
    public static void reportGameEvent(String eventName, long eventTime, String extraInfo) {
        // eventTime is taken as given and is never compared with the current time.
        report(new EventMessage(eventName, eventTime, extraInfo));
    }

    /**
     * Ties the game's user id to the logged-in user. The back end refuses it without a login.
     */
    public static void reportCpUserId(int cpUserId, String registrationId) {
        // registrationId is passed on as given; nothing here checks it for null or empty.
        report(new RegistrationMessage(cpUserId, registrationId));
    }

    /**
     * A tap on a push notification. messageExtraData is the notification's JSON (title, content,
     * message id, push type); it goes to the back end as it is, and its fields to Orion as
     * NotificationOpened.
     */
    public static void reportEventJPushClick(Context context, String messageExtraData) {
        // The raw report goes first, so the back end still gets the click when the text is not
        // valid JSON and the Orion event below is skipped.
        report(new EventMessage(EventType.OrionCustom.JPush.NOTIFICATION_OPENED, System.currentTimeMillis(), messageExtraData));
        try {
            JSONObject message = new JSONObject(messageExtraData);
            JSONObject properties = new JSONObject();
            // optString and optInt give "" and 0 for missing fields, so a partial message still
            // produces all four properties.
            properties.put(EventType.OrionCustom.JPush.NOTIFICATION_TITLE, message.optString(EventType.JPush.KEY_TITLE));
            properties.put(EventType.OrionCustom.JPush.NOTIFICATION_CONTENT, message.optString(EventType.JPush.KEY_CONTENT));
            properties.put(EventType.OrionCustom.JPush.MSG_ID, message.optString(EventType.JPush.KEY_MSGID));
            properties.put(EventType.OrionCustom.JPush.NOTIFICATION_TYPE, message.optInt(EventType.JPush.KEY_WHICH_PUSH_SDK));
            OrionHelper.reportEvent(EventType.OrionCustom.JPush.NOTIFICATION_OPENED, properties);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
    }

    /**
     * message is final so that the anonymous callback can read its msgType for the log lines.
     */
    private static void report(final BaseMessage message) {
        ApiRequest request = new ApiRequest();
        request.setFuncMsg(message);
        ApiClient.send(request, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                ReunionLog.debug(String.format("report msgType %d success", message.getMsgType()));
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ReunionLog.error(String.format("report msgType %d fail, ret : %d, msg : %s", message.getMsgType(), errorCode, errorMsg));
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
