/*
 * Holds the identifiers of one device, reports whether any of them is set, and renders them as
 * JSON or as one concatenated string.
 */
package com.baidu.hx.device;

import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements Serializable {
    public int platform;
    public String muid;
    public String mac;
    public String oaid;
    public String androidId;

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMuid() {
        return muid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * True when at least one of muid, mac, oaid or androidId is non-blank by CommonUtil.isBlank;
     * platform is not checked, so an instance with only platform set returns false.
     */
    public boolean hasDeviceId() {
        if (!CommonUtil.isBlank(muid)) {
            return true;
        }
        if (!CommonUtil.isBlank(mac)) {
            return true;
        }
        if (!CommonUtil.isBlank(oaid)) {
            return true;
        }
        if (!CommonUtil.isBlank(androidId)) {
            return true;
        }
        return false;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The chained puts stop at the first failure, so a JSONException leaves later keys
            // out; it is logged and the partial object is still returned. A null string field
            // leaves its key absent.
            json.put("muid", muid).put("mac", mac).put("oaid", oaid)
                    .put("androidId", androidId).put("platform", platform);

        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return json;
    }

    @Override
    public String toString() {
        // Fields are joined with no separator, and the leading empty string forces string
        // concatenation; a null field appears as the text null.
        return "" + muid + mac + oaid + androidId + platform;
    }
}
