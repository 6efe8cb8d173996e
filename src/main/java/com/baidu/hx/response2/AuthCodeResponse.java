/*
 * Parses an API result whose data object carries an authorization code and stores that code for
 * getAuthCode.
 */
package com.baidu.hx.response2;

import com.baidu.hx.api2.ApiResponse;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCodeResponse extends ApiResponse {
    public String authCode;

    @Override
    public void parse(JSONObject result) {
        // A null result returns before super.parse, which leaves authCode null.
        if (result == null) {
            return;
        }
        super.parse(result);
        try {
            // A missing or non-object data is logged and authCode stays null; an absent authCode
            // key gives an empty string.
            JSONObject data = result.getJSONObject("data");
            authCode = data.optString("authCode");
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
    }

    public String getAuthCode() {
        return authCode;
    }
}
