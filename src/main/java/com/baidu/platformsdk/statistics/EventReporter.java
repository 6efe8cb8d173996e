/*
 * A lazily created singleton that logs each built event together with the package name, which is
 * the only thing it keeps from the context.
 */
package com.baidu.platformsdk.statistics;

import android.content.Context;

import com.baidu.platformsdk.utils.Logger;

/**
 * Reports view events. There is no statistics server in this build, so each event goes to the
 * platform log as JSON with the app it came from.
 */
public class EventReporter {

    private static EventReporter instance;
    private final String packageName;

    private EventReporter(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized EventReporter getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used, and through its application context. Later
            // calls ignore their argument.
            instance = new EventReporter(context.getApplicationContext());
        }
        return instance;
    }

    public void report(EventBuilder builder) {
        try {
            Logger.debug("EventReporter", packageName + " " + builder.build());
        } catch (Exception e) {
            // A failing build is logged, not thrown, so reporting never breaks the caller.
            Logger.error("EventReporter", "bad event: " + e.getMessage());
        }
    }
}
