/*
 * Message of type 270 holding a token, an apcId and an extension object. It is built empty and
 * filled through the setters or the public token field before it is serialised.
 */
package com.baidu.hx.message;

import com.baidu.hx.annotation.MsgType;
import com.baidu.hx.device.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@MsgType(msgType = 270)
public class TokenMessage extends BaseMessage {
    public String token;
    public JSONObject extend;
    public int apcId;

    public TokenMessage() {
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    public void setExtend(JSONObject extend) {
        this.extend = extend;
    }

    @Override
    public Map<String, Object> toMap() {
        // Only apcId and token go into the map; extend appears only in the JSON form.
        Map<String, Object> map = new TreeMap<>();
        map.put("apcId", apcId);
        map.put("token", token);
        return map;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("token", token);
            // The extension object is nested as it is under the key extend; when it is null the
            // key is left out.
            json.put("extend", extend);
            json.put("apcId", apcId);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return json;
    }
}
