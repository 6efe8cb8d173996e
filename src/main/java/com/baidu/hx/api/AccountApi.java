package com.baidu.hx.api;

import com.baidu.hx.listener.UserListener;
import com.baidu.hx.model.AuthInfo;
import com.baidu.hx.request.RequestParams;
import com.baidu.hx.response.UserInfo;
import com.baidu.hx.status.ResultCode;
import com.baidu.hx.log.LogUtil2;
import com.baidu.hx.http.HttpRequest;
import com.baidu.hx.http.ResponseHandler;
import com.baidu.hx.http.HttpMethod2;
import com.lanrelor.reunion.ReunionSDK;

import org.json.JSONObject;

public class AccountApi {


    public static RequestParams currentAccount;

    public static RequestParams getCurrentAccount() {
        return currentAccount;
    }

    public static RequestParams setCurrentAccount(RequestParams account) {
        currentAccount = account;
        return account;
    }

    public static UserInfo parseResponse(String body) {
        return parseJson(body);
    }

    public static void login(String token, final UserListener listener) {
        post("https://203.0.113.10:9099/api/game/account/",
                new AuthInfo(ReunionSDK.getAppId(), token),
                new Callback() {
                    @Override
                    public void onSuccess(UserInfo user) {
                        if (user == null || user.getResultCode() != ResultCode.SUCCESS.getCode()) {
                            listener.onFail(user.getResultCode(), user.getMessage());
                        } else {
                            listener.onUserSuccess(user);
                        }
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
                             final AuthInfo authInfo,
                             final Callback callback) {
        HttpRequest.Builder request = new HttpRequest.Builder(HttpMethod2.POST, url);
        request.setBody(authInfo.toJsonString());
        request.setListener(new ResponseHandler.JsonResponseHandler() {
            @Override
            public void onFail(int status, String message) {
                LogUtil2.logError("response onFailure, request:"
                        + authInfo.toJsonString());
                callback.onFail(ResultCode.REQUEST_ERROR.getCode(),
                        ResultCode.REQUEST_ERROR.getMessage());
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) {
                    LogUtil2.logError(
                            "response is null, request:" + authInfo.toJsonString());
                    callback.onFail(ResultCode.REQUEST_ERROR.getCode(),
                            ResultCode.REQUEST_ERROR.getMessage());
                    return;
                }

                try {
                    UserInfo user = AccountApi.parseResponse(result.toString());
                    if (user.getResultCode() == ResultCode.SUCCESS.getCode()) {
                        setCurrentAccount(new RequestParams(user.getUserName(),
                                user.getOpenId(), user.getRegType(),
                                user.getChannelId(), user.getIdentityType(),
                                user.getAge(), user.getAllowOnlineMinute(), user
                                .getMobile(), user.getChannelUserInfo()));
                    }
                    callback.onSuccess(user);
                } catch (Exception e) {
                    LogUtil2.logError(String.format(
                            "getResponse exception, request:%s, response body: %s",
                            authInfo.toJsonString(), result.toString()));
                    LogUtil2.logException(e);

                    callback.onFail(ResultCode.REQUEST_ERROR.getCode(),
                            ResultCode.REQUEST_ERROR.getMessage());
                }
            }
        });
        request.execute();
    }

    public static UserInfo parseJson(String body) {
        try {
            JSONObject obj = new JSONObject(body);
            UserInfo user = new UserInfo();
            user.parse(obj);
            return user;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void clearCurrentAccount() {
        currentAccount = null;
    }

    public interface Callback {
        void onSuccess(UserInfo userInfo);
        void onFail(int code, String message);
    }
}
