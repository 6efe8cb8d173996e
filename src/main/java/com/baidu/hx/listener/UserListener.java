/*
 * Callback for user lookups: success delivers a UserInfo, failure a code and message.
 */
package com.baidu.hx.listener;

import com.baidu.hx.response.UserInfo;

/**
 * 功能描述：用户回调
 */
public interface UserListener {

    void onUserSuccess(UserInfo userInfo);

    void onFail(int code, String message);
}
