package com.baidu.hx.api;

import com.baidu.hx.listener.OrderListener;
import com.baidu.hx.log.LogUtil2;
import com.baidu.hx.model.AppIdInfo;
import com.baidu.hx.request.RequestConfig;
import com.baidu.hx.response.OrderResponse;
import com.baidu.hx.status.ResultCode;
import com.baidu.hx.http.HttpRequest;
import com.baidu.hx.http.ResponseHandler;
import com.baidu.hx.http.HttpMethod2;

import org.json.JSONObject;

public class OrderApi {


    public static OrderResponse parseResponse(String body) {
        return parseJson(body);
    }


    public static void saveOrder(RequestConfig config) {
    }


    public static void createGameServer(AppIdInfo appIdInfo, final OrderListener listener) {
        post("http://203.0.113.10:9099/api/game/order/gameServer/create/",
                appIdInfo,
                new Callback() {
                    @Override
                    public void onSuccess(OrderResponse order) {
                        listener.onOrderSuccess(order);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (listener != null) {
                            listener.onFail(code, message);
                        }
                    }
                });
    }

    public static void post(String url,
                             final AppIdInfo appIdInfo,
                             final Callback callback) {
        HttpRequest.Builder request = new HttpRequest.Builder(HttpMethod2.POST, url);
        request.setBody(appIdInfo.toJsonString());
        request.setListener(new ResponseHandler.JsonResponseHandler() {
            @Override
            public void onFail(int status, String message) {
                LogUtil2.logError("response onFailure, request:"
                        + appIdInfo.toJsonString());
                callback.onFail(ResultCode.REQUEST_ERROR.getCode(),
                        ResultCode.REQUEST_ERROR.getMessage());
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) {
                    LogUtil2.logError(
                            "response is null or body is null, request:" + appIdInfo.toJsonString());
                    callback.onFail(ResultCode.REQUEST_ERROR.getCode(),
                            ResultCode.REQUEST_ERROR.getMessage());
                    return;
                }

                try {
                    OrderResponse order = OrderApi.parseResponse(result.toString());

                    if (ResultCode.SUCCESS.getCode() == order.getResultCode()) {
                        callback.onSuccess(order);
                    } else {
                        callback.onFail(order.getResultCode(), order.getMessage());
                    }
                } catch (Exception e) {
                    LogUtil2.logError(String.format(
                            "getResponse exception, request:%s, response body: %s",
                            appIdInfo.toJsonString(), result.toString()));
                    e.printStackTrace();
                    callback.onFail(ResultCode.REQUEST_ERROR.getCode(),
                            ResultCode.REQUEST_ERROR.getMessage());
                }
            }
        });
        request.execute();
    }

    public static OrderResponse parseJson(String body) {
        try {
            JSONObject obj = new JSONObject(body);
            OrderResponse result = new OrderResponse();
            result.parse(obj);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface Callback {
        void onSuccess(OrderResponse orderResponse);
        void onFail(int code, String message);
    }
}
