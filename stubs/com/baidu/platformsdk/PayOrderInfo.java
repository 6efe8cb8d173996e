// Stand-in for the channel SDK's pay order (com.baidu.platformsdk.PayOrderInfo), with the setters
// PayAdapter calls.
package com.baidu.platformsdk;

/**
 * One order handed to BDGameSDK.pay: the game's order serial, product, price in cents, the
 * extra info echoed back and the player's channel uid.
 */
public class PayOrderInfo {

    private String cooperatorOrderSerial;
    private String productName;
    private long totalPriceCent;
    private String extInfo;
    private String cpUid;

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }
}
