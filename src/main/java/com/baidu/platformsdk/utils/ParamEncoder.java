/*
 * Turns a parameter string into URL-safe Base64 of its UTF-8 bytes on one line, so it fits in a
 * page URL.
 */
package com.baidu.platformsdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the parameters handed to a platform web page: UTF-8, then URL-safe Base64 on one line.
 */
public class ParamEncoder {

    public String encode(String params) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/'. Padding '=' is kept, since NO_PADDING
        // is not set.
        return Base64.encodeToString(params.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
