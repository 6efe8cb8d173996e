package com.lanrelor.reunion.core.listener;

/**
 * Handed with ReunionSDK.bindCpUser to the channel user adapter, which answers through it when the channel supports binding.
 */
public interface ReunionBindCpUserListener {
}
