/*
 * Single no-argument callback, passed from the SDK to the game through
 * ReunionSwitchAccountListener.onSwitch.
 */
package com.lanrelor.reunion.core.listener;

/**
 * Handed to the game on an account switch; the game calls onQuit once it has left the current account.
 */
public interface ReunionGameQuitListener {
    void onQuit();
}
