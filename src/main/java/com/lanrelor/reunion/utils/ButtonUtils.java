/*
 * Debounces clicks per view id using SystemClock.uptimeMillis, which does not jump when the wall
 * clock is changed. The static map gains one entry per distinct id and is never trimmed.
 */
package com.lanrelor.reunion.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated taps: a click on a view within MIN_CLICK_INTERVAL of the last accepted click on
 * the same view id is a fast double click. Clicks on other views are judged on their own.
 */
public class ButtonUtils {
    private static final long MIN_CLICK_INTERVAL = 1000;

    /** Uptime of the last accepted click per view id. */
    private static final Map<Integer, Long> lastClickTimes = new HashMap<>();

    /**
     * True when this view id was accepted less than MIN_CLICK_INTERVAL ago; the caller then
     * ignores the click. Otherwise the click is accepted and its time remembered.
     */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.uptimeMillis();
        Long last = lastClickTimes.get(viewId);
        // Example: after a click accepted at 5000, a tap at 5800 is dropped (800 < 1000) and a tap
        // at 6000 is accepted as the new mark. A dropped tap does not move the mark.
        if (last != null && now - last < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTimes.put(viewId, now);
        return false;
    }
}
