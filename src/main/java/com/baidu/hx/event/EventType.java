/*
 * Lists the event names, each with a "#"-prefixed tag form built by getTag; matches reports
 * whether a string equals either form of any constant.
 */
package com.baidu.hx.event;

import android.text.TextUtils;

import com.baidu.hx.logging.Logger;

/**
 * 功能描述：事件类型
 */
public enum EventType {

    // 事件名称
    APP_START("appStart"),
    REGISTER("register"),
    LOGIN("login"),
    LOGOUT("logout"),
    IDENTITY_AUTH("identityAuth"),
    INFULL_REQUEST("infullReq"),
    INFULL_SUCCESS("infullSuccess"),
    INFULL_CANCEL("infullCancel"),
    APP_EXIT("exit"),
    HEARTBEAT("heartbeat"),
    BIND_PHONE("bindPhone"),
    USER_SET("userSet"),

    SWITCH_IN("switchIn"),
    SWITCH_OUT("switchOut");

    public String name;

    EventType(String name) {
        this.name = name;
    }

    /**
     * The comparison is exact and case-sensitive: "login" and "#login" match, while "LOGIN", ""
     * and null return false.
     */
    public static boolean matches(String value) {
        if (TextUtils.isEmpty(value)) return false;
        EventType[] types;
        try {
            types = EventType.values();
            for (EventType type : types) {
                if (type.name.equals(value)
                        || type.getTag().equals(value)
                        ) return true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }


    public String getTag() {
        // Builds a new string on each call; for example, HEARTBEAT gives "#heartbeat".
        return "#" + name;
    }
}
