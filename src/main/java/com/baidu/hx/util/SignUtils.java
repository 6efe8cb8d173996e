/*
 * Computes the request sign from its two inputs alone, keeping no state between calls.
 */
package com.baidu.hx.util;

import com.dallatro.sdk.core.utils.Md5Helper;

import java.util.Map;
import java.util.TreeMap;

/**
 * The request sign shared with the game back end.
 *
 * <p>Rule: the entries are sorted by key (String order) and written as {@code key=value} joined
 * with '&amp;'; a null value is written as an empty string, any other value as
 * {@code String.valueOf(value)}. Then {@code &key=<secret key>} is appended, and the sign is the
 * MD5 of that text's UTF-8 bytes as 32 lower-case hex digits. For example {b=2, a=1} with key
 * "k" signs "a=1&amp;b=2&amp;key=k".
 */
public class SignUtils {

    public static String sign(Map<String, Object> params, String key) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order ("B" before "a") and leaves the
        // caller's map unchanged. A null key throws NullPointerException in the copy.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            Object value = entry.getValue();
            // Each pair ends with '&', so that trailing separator is what joins the last pair to
            // key=.
            sb.append(entry.getKey()).append('=').append(value == null ? "" : String.valueOf(value)).append('&');
        }
        sb.append("key=").append(key);
        return Md5Helper.encrypt(sb.toString());
    }
}
