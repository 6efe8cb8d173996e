/*
 * Resolves a string resource by name through ResourceUtil and formats it with any arguments.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * Reads a string resource by name, formatted with the arguments if any.
 */
public class StringResolver {

    public static String getString(Context context, String name, Object... args) {
        // An unknown name gives id 0, for which getString throws Resources.NotFoundException.
        return context.getString(ResourceUtil.getStringId(context, name), args);
    }
}
