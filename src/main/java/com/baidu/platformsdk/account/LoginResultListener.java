/*
 * A result listener shaped like ICallback, but with untyped data.
 */
package com.baidu.platformsdk.account;

/**
 * Result of a passport or third-party sign-in: 0 on success, otherwise a code and message.
 */
public interface LoginResultListener {
    void onLoginResult(int resultCode, String message, Object data);
}
