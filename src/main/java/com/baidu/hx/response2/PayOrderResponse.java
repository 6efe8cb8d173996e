/*
 * Parses the reply to a payment order request, keeping the platform and center order numbers, the
 * extra data string and the product object from its data field.
 */
package com.baidu.hx.response2;

import com.baidu.hx.api2.ApiResponse;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderResponse extends ApiResponse {
    public String platformOrderNo;
    public String centerOrderNo;
    public String extraData;
    public JSONObject product;

    @Override
    public void parse(JSONObject result) {
        // Null input returns early without calling super.parse.
        if (result == null) {
            return;
        }
        super.parse(result);
        try {
            // getJSONObject throws when data is absent or is not an object; the exception is
            // logged and all four fields keep their null defaults.
            JSONObject data = result.getJSONObject("data");
            platformOrderNo = data.optString("platformOrderNo");
            centerOrderNo = data.optString("centerOrderNo");
            data.optInt("orderAmount");
            data.optString("openId");
            extraData = data.optString("extraData");
            // optJSONObject gives null when product is absent or is not an object, so callers of
            // getProduct must handle null.
            product = data.optJSONObject("product");
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
    }

    public String getCenterOrderNo() {
        return centerOrderNo;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getPlatformOrderNo() {
        return platformOrderNo;
    }

    public JSONObject getProduct() {
        return product;
    }
}
