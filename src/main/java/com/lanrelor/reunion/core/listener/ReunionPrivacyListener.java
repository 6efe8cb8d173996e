/*
 * Two-outcome callback without arguments, with one method per answer.
 */
package com.lanrelor.reunion.core.listener;

/**
 * The user's answer to a privacy agreement.
 */
public interface ReunionPrivacyListener {
    void onAgree();

    void onRefuse();
}
