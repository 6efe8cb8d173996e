/*
 * Thin wrappers over android.util.Log at the debug, info, warning and error levels. Only debug
 * accepts a Class or any other object as its tag.
 */
package com.baidu.platformsdk.utils;

import android.util.Log;

/**
 * The platform's log, under one tag per caller. A Class tag logs under its simple name.
 */
public class Logger {

    public static void debug(Object tag, String message) {
        // String.valueOf makes a null message log as the text "null".
        Log.d(tagOf(tag), String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    private static String tagOf(Object tag) {
        // For example, EventReporter.class gives the tag "EventReporter". Any other object uses
        // its toString.
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }
}
