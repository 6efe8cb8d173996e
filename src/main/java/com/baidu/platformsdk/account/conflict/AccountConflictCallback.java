/*
 * A no-argument callback that AccountConflictDialog calls after dismissing itself.
 */
package com.baidu.platformsdk.account.conflict;

/**
 * Called when the player closes the account-conflict dialog.
 */
public interface AccountConflictCallback {
    void onCallback();
}
