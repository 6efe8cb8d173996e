/*
 * Message of type 4 with no payload: both its map and its JSON are empty.
 */
package com.baidu.hx.message;

import com.baidu.hx.annotation.MsgType;
import com.baidu.hx.device.BaseMessage;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

@MsgType(msgType = 4)
public class HeartbeatMessage extends BaseMessage {

    public HeartbeatMessage() {
    }

    @Override
    public Map<String, Object> toMap() {
        // A new empty map on each call, so entries a caller adds never carry over to later calls.
        Map<String, Object> map = new TreeMap<>();
        return map;
    }

    @Override
    public JSONObject toJson() {
        return super.toJson();
    }
}
