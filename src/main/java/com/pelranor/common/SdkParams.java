/*
 * All five fields are final and set only by the constructor, so the handler reads exactly the
 * values the caller passed when it built the Message.
 */
package com.pelranor.common;

/**
 * The five strings of one sdkLogin or sdkPay call, carried to AndroidApiSdk's message handler in
 * Message.obj and read back by field name.
 */
class SdkParams {
    final String code;
    final String userName;
    final String extra;
    final String payType;
    final String price;

    SdkParams(String code, String userName, String extra, String payType, String price) {
        this.code = code;
        this.userName = userName;
        this.extra = extra;
        this.payType = payType;
        this.price = price;
    }
}
