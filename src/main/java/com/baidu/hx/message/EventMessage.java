/*
 * Message of type 3 describing one named event with its time and an extra info string; toMap and
 * toJson both use the same three keys.
 */
package com.baidu.hx.message;

import com.baidu.hx.annotation.MsgType;
import com.baidu.hx.device.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@MsgType(msgType = 3)
public class EventMessage extends BaseMessage {
    public String eventName;
    public long eventTime;
    public String extraInfo;

    public EventMessage(String eventName, long eventTime,String extraInfo) {
        this.eventName = eventName;
        this.eventTime = eventTime;
        this.extraInfo = extraInfo;
    }

    @Override
    public Map<String, Object> toMap() {
        // TreeMap keeps the keys alphabetical (eventName, eventTime, extraInfo), and null values
        // stay in the map as entries.
        Map<String, Object> map = new TreeMap<>();
        map.put("eventName", eventName);
        map.put("eventTime", eventTime);
        map.put("extraInfo", extraInfo);
        return map;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // With org.json a null eventName or extraInfo removes the key rather than storing
            // null, so the JSON can have fewer keys than the map.
            json.put("eventName", eventName);
            json.put("eventTime", eventTime);
            json.put("extraInfo", extraInfo);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return json;
    }
}
