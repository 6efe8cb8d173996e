/*
 * Pairs each outcome with a numeric code and a user-facing message: 1000 for success and 1001 for
 * a network error.
 */
package com.baidu.hx.status;

/**
 * 功能描述：返回码
 */
public enum ResultCode {

    SUCCESS(1000, "success"),
    REQUEST_ERROR(1001, "网络异常，请稍候重试！");

    public int code;
    public String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }


}
