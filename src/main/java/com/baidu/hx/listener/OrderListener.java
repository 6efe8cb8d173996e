/*
 * Callback for order creation: onOrderSuccess gets the parsed order, onFail a code and message.
 */
package com.baidu.hx.listener;

import com.baidu.hx.response.OrderResponse;

/**
 * 订单回调接口
 */
public interface OrderListener {

    void onOrderSuccess(OrderResponse order);

    void onFail(int code, String message);
}
