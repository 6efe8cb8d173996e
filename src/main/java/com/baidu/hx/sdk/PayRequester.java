/*
 * Creates a payment order on the server. requestPay wraps the caller's order details, the app's
 * apcId and the ad media and adsense ids from ReunionSDK in a PayOrderMessage. It sends that
 * through ApiClient and forwards success or failure to the PayResultCallback.
 */
package com.baidu.hx.sdk;

import com.baidu.hx.callback.ApiCallback;
import com.baidu.hx.callback.PayResultCallback;
import com.baidu.hx.config.AppConfig;
import com.baidu.hx.message.PayOrderMessage;
import com.baidu.hx.api2.ApiClient;
import com.baidu.hx.api2.ApiRequest;
import com.baidu.hx.api2.ApiResponse;
import com.baidu.hx.response2.PayOrderResponse;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.helper.AppInfoHelper;

public class PayRequester {

    public static void requestPay(final PayResultCallback callback,
                                  int purchaseType,
                                  String purchaseData,
                                  String appOrderId,
                                  String productId,
                                  String productName,
                                  int price,
                                  String notifyUrl,
                                  String returnUrl,
                                  String extData,
                                  int addictLimitFlag,
                                  int cpUserId) {
        ApiRequest request = new ApiRequest();
        // App info must already be loaded: getApcId is called on whatever getAppInfo returns.
        AppConfig appConfig = AppInfoHelper.getAppInfo();
        PayOrderMessage message = new PayOrderMessage(
                appConfig.getApcId(), purchaseType, purchaseData,
                appOrderId, productId, productName, price,
                notifyUrl, returnUrl, extData,
                ReunionSDK.getAdMediaId(), ReunionSDK.getAdsenseId(),
                addictLimitFlag, cpUserId);
        request.setFuncMsg(message);
        ApiClient.send(request, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The cast expects the reply to this message to be a PayOrderResponse.
                callback.onOrderCreated((PayOrderResponse) response);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            // The callback is not told when the request finishes, only of creation or failure.
            @Override
            public void onFinish() {}
        });
    }
}
