/*
 * Two-outcome callback; a failure gives only a text description, with no code.
 */
package com.lanrelor.reunion.core.listener;

/**
 * Result of reporting game role info to the channel.
 */
public interface ReunionGameRoleListener {
    void onSuccess();

    void onFailed(String eventDesc);
}
