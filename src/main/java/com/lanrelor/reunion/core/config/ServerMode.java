/*
 * Lists the three back ends the SDK can be pointed at, one per config value.
 */
package com.lanrelor.reunion.core.config;

/**
 * Which back end the SDK talks to. ReunionConfig picks it (0 PROD, 1 TEST, 2 DIRECT) and SDKConfig
 * maps it to the production, test or direct (edge) base URL.
 */
public enum ServerMode {
    PROD,
    TEST,
    DIRECT
}
