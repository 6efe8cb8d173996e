/*
 * Null-safe text checks built on trim. trim drops every character at or below U+0020, so other
 * Unicode spaces still count as content.
 */
package com.lanrelor.reunion.utils;

/**
 * String checks used across the SDK.
 */
public class CommonUtil {

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    /** True when every given text has something besides whitespace. */
    public static boolean isNoneBlank(CharSequence... texts) {
        // No arguments at all, or a null array, gives false rather than true.
        if (texts == null || texts.length == 0) {
            return false;
        }
        for (CharSequence text : texts) {
            if (isBlank(text)) {
                return false;
            }
        }
        return true;
    }
}
