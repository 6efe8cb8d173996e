/*
 * Three-outcome callback that keeps a channel without verification apart from a failed attempt.
 */
package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

/**
 * Result of real-name verification: extraInfo carries adultFlag and age on success; onUnsupported when the channel has none.
 */
public interface ReunionVerifyIdentityListener {
    void onSuccess(JSONObject extraInfo);

    /**
     * Text only, with no code.
     */
    void onFailed(String eventDesc);

    void onUnsupported();
}
