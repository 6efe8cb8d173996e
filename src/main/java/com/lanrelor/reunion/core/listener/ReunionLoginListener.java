/*
 * Three-outcome callback for the game; failure keeps the int code, and an anti-addiction block
 * comes through its own method.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

import org.json.JSONObject;

/**
 * Login result for the game: extraInfo carries the authCode on success.
 */
public interface ReunionLoginListener {
    void onSuccess(JSONObject extraInfo);

    void onFailed(int errorCode, String eventDesc);

    void onAddictLimit(AddictLimitType addictLimitType);
}
