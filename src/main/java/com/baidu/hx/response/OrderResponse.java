/*
 * Holds an order result that parse fills in from a reply holding ret, msg and a data object with
 * appOrderNo, notifyUrl and returnUrl; the getters return those fields unchanged.
 */
package com.baidu.hx.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：订单
 */
public class OrderResponse {

    public int resultCode;
    public String message;
    public String orderNo;
    public String notifyUrl;
    public String returnUrl;

    public String getOrderNo() {
        return this.orderNo;
    }

    public void parse(final JSONObject result) {
        if (result == null) return;
        try {
            this.resultCode = result.optInt("ret");
            this.message = result.optString("msg");
            // A missing data object throws here, so resultCode and message are set but orderNo and
            // both URLs keep their previous values, which are null on a fresh object.
            JSONObject info = result.getJSONObject("data");
            this.orderNo = info.optString("appOrderNo");
            this.notifyUrl = info.optString("notifyUrl");
            this.returnUrl = info.optString("returnUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMessage() {
        return this.message;
    }

    public String getNotifyUrl() {
        return this.notifyUrl;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getReturnUrl() {
        return this.returnUrl;
    }
}
