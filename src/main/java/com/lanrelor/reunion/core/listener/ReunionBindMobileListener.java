/*
 * Two-outcome callback; success data comes as a JSONObject, failure as text without a code.
 */
package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

/**
 * Result of binding a mobile number: extraInfo carries "mobile" on success.
 */
public interface ReunionBindMobileListener {
    void onSuccess(JSONObject extraInfo);

    void onFailed(String eventDesc);
}
