/*
 * Base for outgoing messages: the type number comes from the subclass's @MsgType annotation, and
 * subclasses fill the JSON object started here.
 */
package com.baidu.hx.device;

import com.baidu.hx.annotation.MsgType;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseMessage {

    public int getMsgType() {
        MsgType annotation = getClass().getAnnotation(MsgType.class);
        if (annotation != null) {
            return annotation.msgType();
        }
        return 0;
    }

    public abstract Map<String, Object> toMap();

    public JSONObject toJson() {
        return new JSONObject();
    }
}
