/*
 * A lazily created singleton that logs each named step with the app's package name.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Tracks the players' steps through the account screens by event name. There is no statistics
 * server in this build, so each event goes to the platform log with the app it came from.
 */
public class EventTracker {

    private static EventTracker instance;
    private final String packageName;

    private EventTracker(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            // The first caller's context fixes the package name, through its application context.
            // Later contexts are ignored.
            instance = new EventTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void track(String event) {
        // Only logs, with no queue or upload, so tracking can be called freely from any screen
        // step.
        Logger.debug("EventTracker", packageName + " " + event);
    }
}
