/*
 * Two-outcome callback; unlike ChannelUserExtraListener, a failure reaches the game as text only,
 * with no code.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.bean.UserExtraInfo;

/**
 * The user extra info for the game, or a failure message.
 */
public interface ReunionUserExtraListener {
    void onSuccess(UserExtraInfo userExtraInfo);

    void onFailed(String eventDesc);
}
