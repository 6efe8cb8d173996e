/*
 * GuestUpgradeController implements this and receives both its bind and its phone-registration
 * results through it.
 */
package com.baidu.platformsdk.account;

/**
 * Result of binding the signed-in guest to a passport account: 0 on success.
 */
public interface BindListener {
    void onBindResult(int resultCode, String message, Object data);
}
