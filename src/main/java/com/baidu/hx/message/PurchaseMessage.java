/*
 * Message of type 266 carrying an order number with purchase data and its signature; toMap and
 * toJson both use the same three keys.
 */
package com.baidu.hx.message;

import com.baidu.hx.annotation.MsgType;
import com.baidu.hx.device.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@MsgType(msgType = 266)
public class PurchaseMessage extends BaseMessage {
    public String orderNo;
    public String purchaseData;
    public String dataSignature;

    public PurchaseMessage(String orderNo, String purchaseData, String dataSignature) {
        this.orderNo = orderNo;
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
    }

    @Override
    public Map<String, Object> toMap() {
        // Iteration order is dataSignature, orderNo, purchaseData because TreeMap sorts keys; null
        // values remain as entries.
        Map<String, Object> map = new TreeMap<>();
        map.put("orderNo", orderNo);
        map.put("purchaseData", purchaseData);
        map.put("dataSignature", dataSignature);
        return map;
    }


    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // In the JSON form a null field drops its key, so a missing signature shows up as an
            // absent dataSignature rather than as null.
            json.put("orderNo", orderNo);
            json.put("purchaseData", purchaseData);
            json.put("dataSignature", dataSignature);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return json;
    }
}
