/*
 * Message of type 274 describing one payment order. The constructor takes all fourteen values in a
 * fixed order. toMap exposes the nine order and URL fields in key-sorted order. toJson writes
 * those same nine and adds expandData, mediaId, adsenseId, addictLimitFlag and cpUserId.
 */
package com.baidu.hx.message;

import com.baidu.hx.annotation.MsgType;
import com.baidu.hx.device.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@MsgType(msgType = 274)
public class PayOrderMessage extends BaseMessage {
    public int apcId;
    public int infullType;
    public String packageData;
    public String appOrderNo;
    public String productId;
    public String productName;
    public int orderAmount;
    public String notifyUrl;
    public String returnUrl;
    public String expandData;
    public int mediaId;
    public int adsenseId;
    public int addictLimitFlag;
    public int cpUserId;

    /**
     * Parameters are positional and split into seven ints and seven Strings, so swapping two of
     * the same type still compiles; call sites must keep this exact order.
     */
    public PayOrderMessage(int apcId, int infullType, String packageData,
                           String appOrderNo, String productId, String productName, int orderAmount,
                           String notifyUrl, String returnUrl, String expandData,
                           int mediaId, int adsenseId, int addictLimitFlag, int cpUserId) {
        this.apcId = apcId;
        this.infullType = infullType;
        this.packageData = packageData;
        this.appOrderNo = appOrderNo;
        this.productId = productId;
        this.productName = productName;
        this.orderAmount = orderAmount;
        this.notifyUrl = notifyUrl;
        this.returnUrl = returnUrl;
        this.expandData = expandData;
        this.mediaId = mediaId;
        this.adsenseId = adsenseId;
        this.addictLimitFlag = addictLimitFlag;
        this.cpUserId = cpUserId;
    }

    @Override
    public Map<String, Object> toMap() {
        // TreeMap sorts the nine keys, so iteration runs apcId, appOrderNo, infullType, notifyUrl,
        // orderAmount, packageData, productId, productName, returnUrl; null Strings stay as
        // entries.
        Map<String, Object> map = new TreeMap<>();
        map.put("apcId", apcId);
        map.put("infullType", infullType);
        map.put("packageData", packageData);
        map.put("appOrderNo", appOrderNo);
        map.put("productId", productId);
        map.put("productName", productName);
        map.put("orderAmount", orderAmount);
        map.put("notifyUrl", notifyUrl);
        map.put("returnUrl", returnUrl);
        return map;
    }


    @Override
    public JSONObject toJson() {
        // All puts share one try, so a JSONException stops the remaining puts, and whatever was
        // added before it is still returned. Null Strings leave their keys out of the object.
        JSONObject json = super.toJson();
        try {
            json.put("apcId", apcId);
            json.put("infullType", infullType);
            json.put("packageData", packageData);
            json.put("appOrderNo", appOrderNo);
            json.put("productId", productId);
            json.put("productName", productName);
            json.put("orderAmount", orderAmount);
            json.put("notifyUrl", notifyUrl);
            json.put("returnUrl", returnUrl);
            json.put("expandData", expandData);
            json.put("mediaId", mediaId);
            json.put("adsenseId", adsenseId);
            json.put("addictLimitFlag", addictLimitFlag);
            json.put("cpUserId", cpUserId);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return json;
    }
}
