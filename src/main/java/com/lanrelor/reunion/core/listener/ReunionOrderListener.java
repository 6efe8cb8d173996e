package com.lanrelor.reunion.core.listener;

/**
 * Set by the game through ReunionSDK.setReunionOrderListener and read back through getReunionOrderListener.
 */
public interface ReunionOrderListener {
}
