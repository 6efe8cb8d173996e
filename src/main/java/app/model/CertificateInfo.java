/*
 * Response model that reads the data object's oaidCertificateName and oaidCertificateUrl values
 * after the superclass parse. optString turns a missing key into an empty string. A missing data
 * object is logged, and both values stay null, as they also do for a null input.
 */
package app.model;

import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.hx.api2.ApiResponse;

public class CertificateInfo extends ApiResponse {

    private String certificateName;
    private String certificateUrl;

    public String getCertificateName() {
        return certificateName;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    @Override
    public void parse(JSONObject data) {
        if (data == null) return;

        super.parse(data);
        try {
            JSONObject jsonData = data.getJSONObject("data");
            certificateName = jsonData.optString("oaidCertificateName");
            certificateUrl = jsonData.optString("oaidCertificateUrl");
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
    }

}
