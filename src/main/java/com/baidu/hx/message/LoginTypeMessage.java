/*
 * Message of type 261 carrying an integer loginType, which appears only in its JSON form.
 */
package com.baidu.hx.message;

import com.baidu.hx.annotation.MsgType;
import com.baidu.hx.device.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@MsgType(msgType = 261)
public class LoginTypeMessage extends BaseMessage {
    public int loginType;

    public LoginTypeMessage(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public Map<String, Object> toMap() {
        // Returns an empty map; loginType is not included here.
        Map<String, Object> map = new TreeMap<>();
        return map;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // The base object is empty, so the JSON is just {"loginType": n}.
            json.put("loginType", loginType);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return json;
    }
}
