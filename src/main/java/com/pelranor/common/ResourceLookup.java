/*
 * Looks up resource ids by type and name in the app's own package. init must run first, because
 * getResourceId uses the stored activity and package name.
 */
package com.pelranor.common;

import android.app.Activity;

public class ResourceLookup {

    private static String packageName = "";
    private static Activity activity;

    public static void init(Activity activity) {
        ResourceLookup.activity = activity;
        ResourceLookup.packageName = activity.getPackageName();
    }

    public static int getIdRes(String idName) {
        return getResourceId("id", idName);
    }

    public static int getLayoutRes(String layoutName) {
        return getResourceId("layout", layoutName);
    }


    private static int getResourceId(String resourceType, String resourceName) {
        // getIdentifier returns 0 when no resource matches.
        return activity.getResources().getIdentifier(resourceName, resourceType, packageName);
    }
}
