/*
 * Two-outcome callback without arguments; each method stands for one choice.
 */
package com.lanrelor.reunion.core.listener;

/**
 * The player's choice on the channel exit dialog.
 */
public interface ReunionExitGameListener {
    void onConfirm();

    void onCancel();
}
