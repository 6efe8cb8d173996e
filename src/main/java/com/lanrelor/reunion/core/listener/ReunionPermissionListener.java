/*
 * Single no-argument callback; there is no refusal method, so only agreement is reported.
 */
package com.lanrelor.reunion.core.listener;

/**
 * Told by ReunionSDK.checkPermission when the permission notice has been agreed to.
 */
public interface ReunionPermissionListener {
    void hasAgreed();
}
