/*
 * Order response model. After the superclass parse, it takes the platform order number, the center
 * order number, the extra data and the product object from the nested data object. A null input
 * returns before the superclass parse. A missing data object is logged and leaves every field
 * null. Missing string keys become empty strings through optString.
 */
package app.model;

import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.hx.api2.ApiResponse;

public class OrderInfo2 extends ApiResponse {

    private String platformOrderNo;
    private String centerOrderNo;
    private String extraData;
    private JSONObject product;

    @Override
    public void parse(JSONObject data) {
        if (data == null) return;

        super.parse(data);
        try {
            JSONObject jsonData = data.getJSONObject("data");
            this.platformOrderNo = jsonData.optString("platformOrderNo");
            this.centerOrderNo = jsonData.optString("centerOrderNo");
            jsonData.optInt("orderAmount");
            jsonData.optString("openId");
            this.extraData = jsonData.optString("extraData");

            // optJSONObject returns null when product is absent or is not an object, so getProduct
            // can return null.
            this.product = jsonData.optJSONObject("product");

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
