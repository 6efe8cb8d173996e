/*
 * Message of type 1 carrying a single integer apcId, as a sorted map or as a JSON object.
 */
package com.baidu.hx.message;

import com.baidu.hx.annotation.MsgType;
import com.baidu.hx.device.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@MsgType(msgType = 1)
public class ApcIdMessage extends BaseMessage {
    public int apcId;

    public ApcIdMessage(int apcId) {
        this.apcId = apcId;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new TreeMap<>();
        map.put("apcId", apcId);
        return map;
    }

    @Override
    public JSONObject toJson() {
        // Starts from the base class's empty object, so the result is just {"apcId": n}; a
        // JSONException is only logged.
        JSONObject json = super.toJson();
        try {
            json.put("apcId", apcId);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return json;
    }
}
