/*
 * Callback without data: which method is called is itself the answer.
 */
package com.lanrelor.reunion.core.listener;

/**
 * The game's answer from ReunionSDK.checkPrivacy: the user agreed (now or earlier) or refused.
 */
public interface CheckPrivacyListener {
    void onAgree();

    void onRefuse();
}
