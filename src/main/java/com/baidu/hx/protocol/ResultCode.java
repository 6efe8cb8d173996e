/*
 * Pairs each API result code with its user-facing message: 1000 for success, 1001 for a network
 * error and 2009 for an expired login.
 */
package com.baidu.hx.protocol;

/**
 * Result code enumeration for API responses.
 */
public enum ResultCode {
    SUCCESS(1000, "success"),
    REQUEST_ERROR(1001, "网络异常，请稍候重试！"),
    ACCOUNT_NEED_LOGIN(2009, "登录失效")
    ;
    public int code;
    public String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
