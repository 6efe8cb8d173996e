/*
 * Two-outcome callback: onSuccess takes the user object, onFailed takes an int code and its
 * description text.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;

/**
 * Result of a third-party channel auth (LoginHelper.thirdChannelAuth): the cached user, or the server's code and message.
 */
public interface ChannelAuthListener {
    void onSuccess(UserAuthInfo userAuthInfo);

    void onFailed(int errorCode, String eventDesc);
}
