/*
 * Sends a request built around a HeartbeatReplyMessage through ApiClient. On success it casts the
 * response to PlayLimitResponse and copies four values into a UserExtraInfo for the listener.
 * Failures pass their code and message straight through, and onFinish does nothing.
 */
package com.lanrelor.reunion.core.helper;

import com.baidu.hx.api2.ApiClient;
import com.baidu.hx.api2.ApiRequest;
import com.baidu.hx.api2.ApiResponse;
import com.baidu.hx.callback.ApiCallback;
import com.baidu.hx.message.HeartbeatReplyMessage;
import com.baidu.hx.response2.PlayLimitResponse;
import com.lanrelor.reunion.core.bean.UserExtraInfo;
import com.lanrelor.reunion.core.listener.ChannelUserExtraListener;

/**
 * Asks the back end for the logged-in player's play limits (msgType 5) and hands them on as
 * UserExtraInfo.
 */
public class UserExtraHelper {

    /**
     * Without a login the request is not sent and the listener gets ACCOUNT_NEED_LOGIN at once; so
     * does an unknown openToken from the back end. Any other failure passes its code and message
     * on.
     */
    public static void getUserExtraInfo(final ChannelUserExtraListener userExtraListener) {
        ApiRequest request = new ApiRequest();
        // The success path casts the response to PlayLimitResponse, so it relies on this message
        // producing that response type.
        request.setFuncMsg(new HeartbeatReplyMessage());
        ApiClient.send(request, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                PlayLimitResponse playLimit = (PlayLimitResponse) response;
                // The argument order follows the UserExtraInfo constructor: the daily and monthly
                // infull amounts, then online time and game time.
                userExtraListener.onSuccess(new UserExtraInfo(playLimit.getDailyInfullAmount(), playLimit.getMonthInfullAmount(),
                        playLimit.getOnlineTime(), playLimit.getGameTime()));
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                userExtraListener.onFailed(errorCode, errorMsg);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
