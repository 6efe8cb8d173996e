/*
 * Three-outcome callback; unlike ChannelLoginListener, success passes only the raw user text, with
 * no type saying how to read it.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

/**
 * Result of a channel random (guest) login: the user JSON text carrying an authCode, a failure, or an anti-addiction limit.
 */
public interface RandomLoginListener {
    void onSuccess(String userExtraInfo);

    void onFailed(int errorCode, String eventDesc);

    void onAddictLimit(AddictLimitType addictLimitType);
}
