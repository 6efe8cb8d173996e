/*
 * Response model that calls the superclass parse and then reads authCode from the nested data
 * object. A null input returns immediately. A missing data object is logged and leaves authCode
 * null, and a missing key gives an empty string.
 */
package app.model;

import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.hx.api2.ApiResponse;

/**
 * <p>
 * 认证信息
 * </p>
 */
public class AuthInfo extends ApiResponse {

    private String authCode;

    @Override
    public void parse(JSONObject data) {
        if (data == null) return;

        super.parse(data);
        try {
            authCode = data.getJSONObject("data").optString("authCode");
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
    }

    public String getAuthCode() {
        return authCode;
    }
}
