/*
 * Two-outcome callback; onFailed keeps the int code, so the receiver can tell a login-required
 * failure from the others.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.bean.UserExtraInfo;

/**
 * Channel answer to a user extra info request: the info, or a code and message (ACCOUNT_NEED_LOGIN makes ReunionSDK log in again).
 */
public interface ChannelUserExtraListener {
    void onSuccess(UserExtraInfo userExtraInfo);

    void onFailed(int errorCode, String eventDesc);
}
