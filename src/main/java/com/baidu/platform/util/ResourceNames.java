/*
 * A lazily created singleton that looks up string resources by name through ResourceUtil.
 */
package com.baidu.platform.util;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * Reads the app's string resources by name.
 */
public class ResourceNames {

    private static ResourceNames instance;

    private final Context context;

    private ResourceNames(Context context) {
        // Keeps the application context, so the singleton does not hold the first caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized ResourceNames getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceNames(context);
        }
        return instance;
    }

    /**
     * The string resource with this name, or null when the app has none.
     */
    public String getString(String name) {
        int id = ResourceUtil.getStringId(context, name);
        // An id of 0 means ResourceUtil found no resource with that name.
        return id == 0 ? null : context.getString(id);
    }
}
