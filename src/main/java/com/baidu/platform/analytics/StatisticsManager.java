/*
 * A singleton with two counters: an in-memory map keyed by event id, and a count per name kept in
 * its own preferences file. Both methods are synchronized on the instance, so two threads in this
 * process cannot lose an increment between the read and the write.
 */
package com.baidu.platform.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the platform's statistics events. Events by id are counted for the process; named
 * events logged with a context are counted in the app's preferences, so they outlast it.
 */
public class StatisticsManager {

    private static final String TAG = "StatisticsManager";
    private static final String PREFS = "bd_statistics";
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    /**
     * Guarded by the instance lock that logEvent holds.
     */
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Counts one occurrence of the event with this id.
     */
    public synchronized void logEvent(String eventId) {
        Integer count = counts.get(eventId);
        // The first event with an id gives 1, the next gives 2.
        counts.put(eventId, count == null ? 1 : count + 1);
        Log.d(TAG, "event " + eventId);
    }

    /**
     * Counts one occurrence of the named event in the app's preferences.
     */
    public synchronized void logEventWithContext(Context context, String eventName) {
        if (context == null) {
            // A null context drops the event without counting or logging it.
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A name seen for the first time goes from 0 to 1; apply() writes the file in the
        // background.
        prefs.edit().putInt(eventName, prefs.getInt(eventName, 0) + 1).apply();
        Log.d(TAG, "event " + eventName);
    }
}
