/*
 * Has a single value, so every anti-addiction limit reaches the game as the same type.
 */
package com.lanrelor.reunion.core.constant;

/**
 * Why an anti-addiction rule stopped a login or payment. ReunionSDK passes every limit on to the
 * game as OTHER.
 */
public enum AddictLimitType {
    OTHER
}
