/*
 * Looks up resource ids by name and type in the app's own package at run time, instead of through
 * compile-time constants.
 */
package com.baidu.platformsdk.resource;

import android.content.Context;

/**
 * Finds the app's resources by name (the platform's views look them up this way); 0 when a name is
 * not found.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 for an unknown name or type. Callers that pass 0 on, for example
        // to getString, get a not-found exception from Resources.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
