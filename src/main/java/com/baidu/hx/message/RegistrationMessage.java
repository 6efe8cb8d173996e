/*
 * Message of type 275 linking an integer cpUserId to a registrationId string; the map form carries
 * only cpUserId, while the JSON form carries both.
 */
package com.baidu.hx.message;

import com.baidu.hx.annotation.MsgType;
import com.baidu.hx.device.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@MsgType(msgType = 275)
public class RegistrationMessage extends BaseMessage {
    public int cpUserId;
    public String registrationId;

    public RegistrationMessage(int cpUserId, String registrationId) {
        this.cpUserId = cpUserId;
        this.registrationId = registrationId;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new TreeMap<>();
        map.put("cpUserId", cpUserId);
        return map;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("cpUserId", cpUserId);
            // A null registrationId leaves this key absent, which gives just {"cpUserId": n}.
            json.put("registrationId", registrationId);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return json;
    }
}
