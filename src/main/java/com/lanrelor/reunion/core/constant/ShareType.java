/*
 * Selects one of three kinds of share content.
 */
package com.lanrelor.reunion.core.constant;

/**
 * What a share request carries: an image (shareImg), a link (shareUrl) or plain text (shareWord).
 */
public enum ShareType {
    IMAGE,
    URL,
    WORD
}
