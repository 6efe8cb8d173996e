/*
 * Runs three login flows. Each sends one request through ApiClient.send and answers through a
 * listener callback. quickAuth reuses the cached UserAuthInfo and auth type from UserAuthHelper
 * and returns an auth code. thirdPartyLogin and thirdChannelAuth send the channel payload as a
 * TokenMessage; on success both turn the UserInfoResponse into a UserAuthInfo, save it with type
 * 5, set the platform user id and report the login. thirdPartyLogin then chains into quickAuth so
 * its listener receives an auth code, while thirdChannelAuth hands the UserAuthInfo straight back.
 */
package com.lanrelor.reunion.core.helper;

import com.baidu.hx.response2.AuthCodeResponse;
import com.baidu.hx.response2.UserInfoResponse;
import com.baidu.hx.api2.ApiResponse;
import com.baidu.hx.api2.ApiClient;
import com.baidu.hx.api2.ApiRequest;
import com.baidu.hx.message.TokenMessage;
import com.baidu.hx.message.LoginTypeMessage;

import androidx.annotation.Keep;

import com.dallatro.orion.sdk.main.BokeOrion;
import com.baidu.hx.config.AppConfig;
import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.baidu.hx.protocol.ResultCode;
import com.lanrelor.reunion.core.listener.ChannelAuthListener;
import com.baidu.hx.callback.ApiCallback;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    /**
     * Starts false and changes only through setShowChildAddictNotice; nothing else in this class
     * reads or writes it.
     */
    private static boolean childAddictNoticeShown = false;

    /**
     * Without cached auth info, it fails at once with REQUEST_ERROR and sends nothing.
     */
    public static void quickAuth(final ReunionLoginListener listener) {
        final UserAuthInfo authInfo = UserAuthHelper.getAuthInfo();
        if (null == authInfo) {
            ReunionLog.error("quickAuth fail, authInfo is null!");
            listener.onFailed(ResultCode.REQUEST_ERROR.getCode(), ResultCode.REQUEST_ERROR.getMessage());
            return;
        }
        //使用已缓存的授权信息做快速认证
        ApiRequest authRequest = new ApiRequest();
        // Read once, so the request and the success or failure report carry the same auth type.
        final int authType = UserAuthHelper.getAuthType();
        LoginTypeMessage authenticationData = new LoginTypeMessage(authType);
        authRequest.setFuncMsg(authenticationData);
        ApiClient.send(authRequest, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                // The response is cast to AuthCodeResponse. Any other ApiResponse type would throw
                // ClassCastException.
                AuthCodeResponse authResult = (AuthCodeResponse) data;
                //login success
                boolean hasMobile = !CommonUtil.isBlank(authInfo.getMobile());
                OrionHelper.reportAuthSuccess(authType, hasMobile ? 1 : 0);
                JSONObject result = new JSONObject();
                try {
                    // If putting the code fails, the listener still gets onSuccess, with an object
                    // that lacks authCode.
                    result.put("authCode", authResult.getAuthCode());
                }
                catch (JSONException e) {
                    ReunionLog.printStackTrace(e);
                }
                listener.onSuccess(result);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // For code 500 and message busy, this logs [ret : 500, msg : busy].
                String message = String.format("[ret : %d, msg : %s]", errorCode, errorMsg);
                ReunionLog.error(message);
                OrionHelper.reportAuthFail(authType, 0, message);
                listener.onFailed(errorCode, errorMsg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Sends the channel payload as the TokenMessage extend field. The listener hears of success
     * only when the chained quickAuth finishes, and the result it gets is that call's auth code.
     */
    public static void thirdPartyLogin(JSONObject channelPayload, final ReunionLoginListener listener) {
        ApiRequest authRequest = new ApiRequest();
        TokenMessage authenticationData = new TokenMessage();
        authenticationData.setExtend(channelPayload);
        AppConfig appInfo = AppInfoHelper.getAppInfo();
        // Without appInfo the request is sent with apcId 0.
        if (null != appInfo) {
            authenticationData.setApcId(appInfo.getApcId());
        }
        authRequest.setFuncMsg(authenticationData);
        ApiClient.send(authRequest, new ApiCallback() {
            @Override
            public void onFail(int ret, String msg) {
                String message = String.format("thirdPartyLogin error! ret : %d, message : %s", ret, msg);
                ReunionLog.error(message);
                // The literal 5 here matches the type passed to UserAuthInfo and
                // UserAuthHelper.save on success.
                OrionHelper.reportLoginFail(5, -1, 0, message);
                listener.onFailed(ret,msg);
            }

            @Override
            public void onSuccess(ApiResponse data) {
                // Like the cast in quickAuth, this requires the response to be a UserInfoResponse.
                UserInfoResponse userInfo = (UserInfoResponse)data;
                //登录成功
                boolean hasMobile = !CommonUtil.isBlank(userInfo.getMobile());
                // Behave type 2 gives 0, and every other value gives 1; for example, 1 or 3 give
                // 1.
                int behavierFlag = 2 == userInfo.getBehaveType() ? 0 : 1;
                // Identity type 0 gives ifReal 0, and any other type gives 1. ifAdult is 1 only
                // for type 2, so type 1 gives ifReal 1 and ifAdult 0.
                int ifReal = userInfo.getIdentityType() == 0 ? 0 : 1;
                int ifAdult = userInfo.getIdentityType() == 2 ? 1 : 0;
                //登录成功设置用户缓存信息
                UserAuthInfo authInfo = new UserAuthInfo(
                        userInfo.getUserId(),
                        userInfo.getOpenId(),
                        userInfo.getOpenToken(),
                        userInfo.getUserName(),
                        userInfo.getNickName(),
                        userInfo.getMobile(),
                        ifReal,
                        ifAdult,
                        userInfo.getAge(),
                        userInfo.getPwdFlag(),
                        userInfo.getRegType(),
                        5,
                        new Date(),
                        behavierFlag,
                        userInfo.getChannelUserInfo());
                //使用新的用户信息覆盖缓存信息
                UserAuthHelper.save(authInfo, 5);
                // Runs after the save above and before quickAuth, which reads its auth info and
                // type back from UserAuthHelper. The platform user id is set with openId first,
                // then userId.
                BokeOrion.setPlatformUserId(authInfo.getOpenId(),authInfo.getUserId());
                //记录渠道登录
                OrionHelper.reportLoginSuccess(5, behavierFlag, -1, hasMobile ? 1 : 0);
                //使用上一次成功的用户信息，再次登录
                LoginHelper.quickAuth(listener);

            }

            @Override
            public void onFinish() {
            }
        });
    }

    public static void setShowChildAddictNotice(boolean isShow) {
        childAddictNoticeShown = isShow;
    }

    @Keep
    public static boolean isShowChildAddictNotice() {
        return childAddictNoticeShown;
    }

    /**
     * 三方渠道登录接口
     */
    @Keep
    public static void thirdChannelAuth(JSONObject channelPayload, final ChannelAuthListener listener) {
        // Same request and success handling as thirdPartyLogin, up to the end of onSuccess.
        ApiRequest authRequest = new ApiRequest();
        TokenMessage authenticationData = new TokenMessage();
        authenticationData.setExtend(channelPayload);
        AppConfig appInfo = AppInfoHelper.getAppInfo();
        if (null != appInfo) {
            authenticationData.setApcId(appInfo.getApcId());
        }
        authRequest.setFuncMsg(authenticationData);
        ApiClient.send(authRequest, new ApiCallback() {
            @Override
            public void onFail(int ret, String msg) {
                String message = String.format("thirdPartyLogin error! ret : %d, message : %s", ret, msg);
                ReunionLog.error(message);
                // Reports with the same arguments as the failure path of thirdPartyLogin.
                OrionHelper.reportLoginFail(5, -1, 0, message);
                listener.onFailed(ret,msg);
            }

            @Override
            public void onSuccess(ApiResponse data) {
                UserInfoResponse userInfo = (UserInfoResponse)data;
                //登录成功
                boolean hasMobile = !CommonUtil.isBlank(userInfo.getMobile());
                // Same flag derivation as thirdPartyLogin: behave type 2 gives 0 and others give
                // 1, and the identity type decides ifReal and ifAdult.
                int behavierFlag = 2 == userInfo.getBehaveType() ? 0 : 1;
                int ifReal = userInfo.getIdentityType() == 0 ? 0 : 1;
                int ifAdult = userInfo.getIdentityType() == 2 ? 1 : 0;
                //登录成功设置用户缓存信息
                UserAuthInfo authInfo = new UserAuthInfo(
                        userInfo.getUserId(),
                        userInfo.getOpenId(),
                        userInfo.getOpenToken(),
                        userInfo.getUserName(),
                        userInfo.getNickName(),
                        userInfo.getMobile(),
                        ifReal,
                        ifAdult,
                        userInfo.getAge(),
                        userInfo.getPwdFlag(),
                        userInfo.getRegType(),
                        5,
                        new Date(),
                        behavierFlag,
                        userInfo.getChannelUserInfo());
                //使用新的用户信息覆盖缓存信息
                UserAuthHelper.save(authInfo, 5);
                BokeOrion.setPlatformUserId(authInfo.getOpenId(),authInfo.getUserId());
                //记录渠道登录
                OrionHelper.reportLoginSuccess(5, behavierFlag, -1, hasMobile ? 1 : 0);
                // No quickAuth follows, so the listener gets the UserAuthInfo it just saved rather
                // than an auth code.
                listener.onSuccess(authInfo);

            }

            // Empty, like the other onFinish handlers in this class.
            @Override
            public void onFinish() {
            }
        });
    }

}
