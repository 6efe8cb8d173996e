/*
 * The SSO listener that BDContainerActivity uses. onResult's JSON supplies the username, bduss and
 * uid keys it reads.
 */
package com.baidu.platformsdk.account;

import org.json.JSONObject;

/**
 * Result of an SSO attempt, on the UI thread: the shared account as JSON, or no account.
 */
public interface LoginCallback {
    void onResult(JSONObject result);

    void onEmptyResult();
}
