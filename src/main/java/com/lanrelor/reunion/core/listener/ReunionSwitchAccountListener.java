/*
 * Single-method callback whose argument is the listener the game calls back through.
 */
package com.lanrelor.reunion.core.listener;

/**
 * Told when the channel switches account; the game quits the current account and then calls the quit listener.
 */
public interface ReunionSwitchAccountListener {
    void onSwitch(ReunionGameQuitListener reunionGameQuitListener);
}
