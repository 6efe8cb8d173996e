/*
 * Three-outcome callback that keeps a player's cancel apart from a failure with text.
 */
package com.lanrelor.reunion.core.listener;

/**
 * Result of an exchange-account request made through the channel function screen.
 */
public interface ReunionExchangeAccountListener {
    void onSuccess();

    void onFailed(String eventDesc);

    void onCancel();
}
