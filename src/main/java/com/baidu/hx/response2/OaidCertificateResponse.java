/*
 * Parses an API result whose data object names an OAID certificate and gives its URL, keeping both
 * values in fields with getters.
 */
package com.baidu.hx.response2;

import com.baidu.hx.api2.ApiResponse;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidCertificateResponse extends ApiResponse {
    public String certificateName;
    public String certificateUrl;

    @Override
    public void parse(JSONObject result) {
        // A null result skips super.parse and leaves both fields null.
        if (result == null) {
            return;
        }
        super.parse(result);
        try {
            // Server keys differ from the field names (oaidCertificateName goes to
            // certificateName). Absent keys become empty strings, and a missing data object is
            // logged with both fields left null.
            JSONObject data = result.getJSONObject("data");
            certificateName = data.optString("oaidCertificateName");
            certificateUrl = data.optString("oaidCertificateUrl");
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
    }

    public String getCertificateName() {
        return certificateName;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }
}
