/*
 * Three-outcome callback for a channel login. Besides success and failure, onAddictLimit reports a
 * block by anti-addiction rules, typed by AddictLimitType.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

/**
 * Channel login result handed from the user adapter to ReunionSDK. On success the type says how to read the payload: 1 carries only an authCode, other positive types carry the channel user to authenticate.
 */
public interface ChannelLoginListener {
    void onSuccess(int loginAuthInfoType, String loginUserInfo);

    void onFailed(int errorCode, String eventDesc);

    void onAddictLimit(AddictLimitType addictLimitType);
}
