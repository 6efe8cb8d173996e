/*
 * Two-outcome callback; a failure carries only a text description.
 */
package com.lanrelor.reunion.core.listener;

/**
 * Result of a logout.
 */
public interface ReunionLogoutListener {
    void onSuccess();

    void onFailed(String eventDesc);
}
