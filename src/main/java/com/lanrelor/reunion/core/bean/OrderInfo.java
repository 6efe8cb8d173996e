/*
 * Holds one order as a mutable bean that callers fill through setters or through the long copy
 * constructor. Getters return the stored values themselves, so the two JSONObject fields are
 * shared with whoever set or read them. An order copied with the long constructor shares them as
 * well.
 */
package com.lanrelor.reunion.core.bean;

import org.json.JSONObject;

/**
 * One game order as it moves through pay: ReunionSDK fills the game's fields, the server's order
 * numbers, infull data and product are copied in once the order is created, and OrderManager keeps
 * copies of it. currencyType and count have no setter: every order is one product (count 1) in the
 * default currency (0).
 */
public class OrderInfo {
    /**
     * The three order numbers start null. The server's numbers are set on the same object once the
     * order exists, before IPayAdapter.pay receives it.
     */
    private String appOrderNo;
    private String platformOrderNo;
    private String centerOrderNo;
    /**
     * amount is a plain int. This class never converts or checks it, so its unit is whatever the
     * caller puts in.
     */
    private int amount;
    private String productId;
    private String productName;
    private String productType;
    private String productDesc;
    /**
     * Starts at 0 and takes the pay way the player confirmed on the channel's pay page.
     */
    private int infullType;
    private String infullData;
    private int currencyType;
    /**
     * Initialised to 1 because the no-argument constructor leaves every other field at its
     * default. Only the copy constructor can give it another value.
     */
    private int count = 1;
    /**
     * Kept as text. OrionHelper.reportInfullEvent also takes prePage as a String, while the login
     * reports take an int prePage.
     */
    private String prePage;
    /**
     * Null until set. Stored as the JSONObject itself, never as text, so later edits through
     * getExtraInfo show in this order.
     */
    private JSONObject extraInfo;
    private JSONObject product;
    private int addictLimitFlag;
    private int cpUserId;
    private String notifyUrl;
    private String returnUrl;
    private String expandData;

    /**
     * Leaves the strings and JSON fields null, the ints 0 and count 1. The order is then built up
     * with setters.
     */
    public OrderInfo() {
    }

    /**
     * A full copy, in the order OrderManager passes the fields. The URLs and expandData are not
     * copied.
     */
    public OrderInfo(String appOrderNo, String platformOrderNo, String centerOrderNo, int amount,
                     String productId, String productName, String productType, String productDesc,
                     int infullType, String infullData, int currencyType, int count, String prePage,
                     JSONObject extraInfo, JSONObject product, int addictLimitFlag, int cpUserId) {
        this.appOrderNo = appOrderNo;
        this.platformOrderNo = platformOrderNo;
        this.centerOrderNo = centerOrderNo;
        this.amount = amount;
        this.productId = productId;
        this.productName = productName;
        this.productType = productType;
        this.productDesc = productDesc;
        this.infullType = infullType;
        this.infullData = infullData;
        this.currencyType = currencyType;
        // count is taken as given, so a copy can carry a value other than 1.
        this.count = count;
        this.prePage = prePage;
        // Only the references are stored. The copy and the source share extraInfo and product, so
        // a change through one order shows in the other.
        this.extraInfo = extraInfo;
        this.product = product;
        this.addictLimitFlag = addictLimitFlag;
        this.cpUserId = cpUserId;
    }

    public String getAppOrderNo() {
        return appOrderNo;
    }

    public void setAppOrderNo(String appOrderNo) {
        this.appOrderNo = appOrderNo;
    }

    public String getPlatformOrderNo() {
        return platformOrderNo;
    }

    public void setPlatformOrderNo(String platformOrderNo) {
        this.platformOrderNo = platformOrderNo;
    }

    public String getCenterOrderNo() {
        return centerOrderNo;
    }

    public void setCenterOrderNo(String centerOrderNo) {
        this.centerOrderNo = centerOrderNo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getInfullType() {
        return infullType;
    }

    public void setInfullType(int infullType) {
        this.infullType = infullType;
    }

    public String getInfullData() {
        return infullData;
    }

    public void setInfullData(String infullData) {
        this.infullData = infullData;
    }

    public int getCurrencyType() {
        return currencyType;
    }

    public int getCount() {
        return count;
    }

    public String getPrePage() {
        return prePage;
    }

    public void setPrePage(String prePage) {
        this.prePage = prePage;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    public JSONObject getProduct() {
        return product;
    }

    public void setProduct(JSONObject product) {
        this.product = product;
    }

    public int getAddictLimitFlag() {
        return addictLimitFlag;
    }

    public void setAddictLimitFlag(int addictLimitFlag) {
        this.addictLimitFlag = addictLimitFlag;
    }

    public int getCpUserId() {
        return cpUserId;
    }

    public void setCpUserId(int cpUserId) {
        this.cpUserId = cpUserId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getExpandData() {
        return expandData;
    }

    public void setExpandData(String expandData) {
        this.expandData = expandData;
    }
}
