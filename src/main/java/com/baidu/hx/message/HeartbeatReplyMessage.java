/*
 * Message of type 5 with no payload, with the same empty map and JSON shape as HeartbeatMessage.
 */
package com.baidu.hx.message;

import com.baidu.hx.annotation.MsgType;
import com.baidu.hx.device.BaseMessage;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

@MsgType(msgType = 5)
public class HeartbeatReplyMessage extends BaseMessage {

    public HeartbeatReplyMessage() {
    }

    @Override
    public Map<String, Object> toMap() {
        // A new empty map is built on each call.
        return new TreeMap<>();
    }

    @Override
    public JSONObject toJson() {
        return super.toJson();
    }
}
