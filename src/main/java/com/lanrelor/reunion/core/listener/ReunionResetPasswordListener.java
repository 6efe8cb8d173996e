/*
 * Only failure is reported; there is no success or cancel method.
 */
package com.lanrelor.reunion.core.listener;

/**
 * Result of the channel reset-password screen; onFailed carries a message shown to the game.
 */
public interface ReunionResetPasswordListener {
    void onFailed(String eventDesc);
}
