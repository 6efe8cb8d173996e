/*
 * Sends one functional message to the SDK's message-handling URL and reports the outcome to an
 * ApiCallback. send fills the request with app settings and login credentials, then stamps and
 * signs it. post runs it as an asynchronous JSON POST. A reply is parsed into the ApiResponse
 * subclass registered for its msgType, and deliverResult turns a missing reply or a non-success
 * code into onFail. On paths that reach the network, the caller gets onFinish before onFail or
 * onSuccess; a login failure caught before sending skips onFinish.
 */
package com.baidu.hx.api2;

import com.baidu.hx.callback.ApiCallback;
import com.baidu.hx.config.AppConfig;
import com.baidu.hx.device.BaseMessage;
import com.baidu.hx.http.HttpMethod2;
import com.baidu.hx.http.HttpRequest;
import com.baidu.hx.http.ResponseHandler;
import com.baidu.hx.protocol.ProtocolRegistry;
import com.baidu.hx.protocol.ResultCode;
import com.baidu.hx.sdk.OaidHelper;
import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONObject;

public class ApiClient {

    /**
     * Internal bridge between post and send: it receives either an already-mapped error code or
     * the parsed response, which may be null when parsing failed.
     */
    public interface Callback {
        void onFail(int errCode, String errMsg);

        void onSuccess(ApiResponse response);
    }

    /**
     * Returns silently, without calling the callback, when the request or its message is null.
     * Every field the signature covers must be set before signParams runs.
     */
    public static void send(final ApiRequest request, final ApiCallback callback) {
        if (request == null || request.getFuncMsg() == null) return;

        BaseMessage message = request.getFuncMsg();
        // The request takes its msgType from the message, so the login check, the signature and
        // the response lookup all use the same number.
        request.setMsgType(message.getMsgType());

        AppConfig appConfig = AppInfoHelper.getAppInfo();
        // Without app config these fields keep their defaults (null or 0) and are still signed and
        // sent.
        if (appConfig != null) {
            request.setAppId(appConfig.getAppId());
            request.setChannelId(appConfig.getChannelId());
            request.setSecondaryChannelId(appConfig.getSecondaryChannelId());
            request.setAppVersion(appConfig.getAppVersion());
            request.setReunionSdkVersion(appConfig.getReunionSdkVersion());
            request.setChannelSdkVersion(appConfig.getChannelSdkVersion());
        }

        UserAuthInfo userAuthInfo = UserAuthHelper.getUserAuthInfo();
        // A msgType that needs a login fails here with no network call while no user is logged in.
        if (userAuthInfo == null && ProtocolRegistry.requiresLogin(message.getMsgType())) {
            if (callback != null) {
                callback.onFail(ResultCode.ACCOUNT_NEED_LOGIN.getCode(), ResultCode.ACCOUNT_NEED_LOGIN.getMessage());
            }
            return;
        }
        // A logged-out user sending a msgType that needs no login leaves openId and openToken
        // null, and toJson sends them as empty strings.
        if (userAuthInfo != null) {
            request.setOpenId(userAuthInfo.getOpenId());
            request.setOpenToken(userAuthInfo.getOpenToken());
        }

        // The timestamp must be set before signing because signParams includes it; the device info
        // set next is sent but not signed.
        request.updateTimestamp();
        request.setBaseMsg(OaidHelper.getIdInfo());
        request.signParams();

        post(SDKConfig.getHandleMsgUrl(), request,
                new Callback() {

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onFinish();
                            callback.onFail(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (callback != null) {
                            callback.onFinish();
                        }
                        // Runs even with a null callback; deliverResult then does nothing.
                        dispatchResult(response, callback);
                    }
                });
    }

    /**
     * Sends the request JSON as the POST body with the Builder's default of one attempt. Transport
     * failures collapse to two codes: ACCOUNT_NEED_LOGIN passes through, and any other code, for
     * example 500, becomes REQUEST_ERROR. The callback is called without a null check, and send
     * always passes one.
     */
    private static void post(String url, final ApiRequest request, final Callback callback) {
        // The msgType is read here so the listener, which runs later on a worker thread, can pick
        // the response class.
        final int msgType = request.getMsgType();
        new HttpRequest.Builder(HttpMethod2.POST, url)
                .setBody(request.toJsonString())
                .setListener(new ResponseHandler.JsonResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        // The JSON is turned back into a string and parsed again inside
                        // parseResponse.
                        ApiResponse response = createResponse(msgType, jsonObj.toString());
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ReunionLog.error(String.format("ret : %d, errorMessage : %s", errCode, errMsg));
                        if (errCode == ResultCode.ACCOUNT_NEED_LOGIN.getCode()) {
                            callback.onFail(ResultCode.ACCOUNT_NEED_LOGIN.getCode(), ResultCode.ACCOUNT_NEED_LOGIN.getMessage());
                        } else {
                            callback.onFail(ResultCode.REQUEST_ERROR.getCode(), ResultCode.REQUEST_ERROR.getMessage());
                        }
                    }

                })
                .execute();
    }

    private static ApiResponse createResponse(int msgType, String json) {
        return parseResponse(msgType, json);
    }

    /**
     * Returns null when the JSON fails to parse, when no class is registered for the msgType, or
     * when creating the class fails. The class needs a public no-argument constructor and must
     * extend ApiResponse; any exception is caught and logged.
     */
    private static ApiResponse parseResponse(int msgType, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Class<?> clz = ProtocolRegistry.getHandlerClass(msgType);
            if (clz == null) return null;

            ApiResponse response = (ApiResponse) clz.newInstance();
            response.parse(jsonObject);
            return response;

        } catch (Exception e) {
            ReunionLog.printStackTrace(e);
        }
        return null;
    }

    private static void dispatchResult(ApiResponse response, ApiCallback callback) {
        deliverResult(response, callback);
    }

    /**
     * A null response becomes code -1 with a fixed message. A response whose code differs from
     * SUCCESS passes its own code and message to onFail. Only a SUCCESS code reaches onSuccess.
     */
    private static void deliverResult(ApiResponse response, ApiCallback callback) {
        if (callback != null) {
            if (response == null) {
                ReunionLog.error("handleRequestResult fail, response is null!");
                callback.onFail(-1, "网络异常，请稍后重试");
            } else {
                if (response.getCode() != ResultCode.SUCCESS.getCode()) {
                    callback.onFail(response.getCode(), response.getMessage());
                } else {
                    callback.onSuccess(response);
                }
            }
        }
    }

}
