/*
 * Resolves resource ids at run time by reflection on the nested classes of a package's R class.
 * init must run first with that package. Each getter picks the nested class by resource type and
 * reads the named static int field.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.reunion.utils.ReunionLog;

/**
 * Looks up resource ids by name in the R class of the package given to init, so SDK code can name
 * its layouts, views, strings, colours and animations without importing R.
 */
public class RViewHelper {

    /**
     * The package whose R class holds the ids. ReunionSdkApplication passes its package name.
     */
    private static String packageName;

    /**
     * Stores the package for all later lookups; a later call replaces it.
     */
    public static void init(String packageName) {
        RViewHelper.packageName = packageName;
    }

    public static int getLayoutIdByName(String name) {
        return getIdByName("layout", name);
    }

    public static int getViewIdByName(String name) {
        return getIdByName("id", name);
    }

    public static int getStringIdByName(String name) {
        return getIdByName("string", name);
    }

    public static int getColorIdByName(String name) {
        return getIdByName("color", name);
    }

    public static int getAnimIdByName(String name) {
        return getIdByName("anim", name);
    }

    /**
     * Reads the static field "name" of R.type. Returns 0, which no resource has, when init has not
     * run or the name is unknown.
     */
    private static int getIdByName(String type, String name) {
        try {
            // Nested classes load by binary name with a dollar sign, so type "layout" in package p
            // loads p.R$layout.
            Class<?> clz = Class.forName(packageName + ".R$" + type);
            // getInt(null) reads a static field. A field that is not an int also throws and ends
            // in the 0 below.
            return clz.getField(name).getInt(null);
        } catch (Exception e) {
            ReunionLog.error(String.format("RViewHelper get id fail, %s not found in %s.R.%s", name, packageName, type));
            return 0;
        }
    }
}
