/*
 * The callback contract for one ApiClient.send: implementations see onFinish before the outcome,
 * but must not rely on it when a request is refused before sending.
 */
package com.baidu.hx.callback;

import com.baidu.hx.api2.ApiResponse;

/**
 * Result of one ApiClient.send. onFinish runs first once the exchange is over, then exactly one of
 * onSuccess (server ret 1000, with the response parsed for the request's msgType) or onFail (the
 * server's ret and msg, REQUEST_ERROR for a transport failure, or ACCOUNT_NEED_LOGIN). A request
 * refused before sending gets only onFail.
 */
public interface ApiCallback {

    void onSuccess(ApiResponse response);

    void onFail(int code, String msg);

    void onFinish();
}
