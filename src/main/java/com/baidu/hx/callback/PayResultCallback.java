/*
 * A two-way result for an order request: onOrderCreated with the parsed order, or else onFail.
 */
package com.baidu.hx.callback;

import com.baidu.hx.response2.PayOrderResponse;

/**
 * Result of PayRequester.requestPay: the order the back end created (msgType 274), or its failure
 * code and message.
 */
public interface PayResultCallback {

    void onOrderCreated(PayOrderResponse response);

    void onFail(int code, String msg);
}
