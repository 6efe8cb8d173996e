/*
 * Turns report text into a compact, JSON-safe string in one pass: encode as UTF-8, deflate at the
 * highest level, then Base64 without line wrapping.
 */
package com.dallatro.sdk.core.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

/**
 * Compression of report bodies: the UTF-8 text is deflated in the zlib format (RFC 1950, with
 * header and Adler-32 trailer) and the bytes are Base64 encoded without line breaks, so the result
 * fits in a JSON string. The report server inflates it back.
 */
public class CompressUtil {

    /**
     * Returns the Base64 of the zlib-compressed text, or null for null input or on failure.
     */
    public static String zlibCompress(String text) {
        if (text == null) {
            return null;
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        try {
            deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
            // finish marks the input as complete, so deflate emits the trailer and finished()
            // eventually turns true. Without this call the loop below would never end.
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (!deflater.finished()) {
                out.write(buffer, 0, deflater.deflate(buffer));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.error("zlibCompress failed: " + e.getMessage());
            return null;
        } finally {
            // Releases the native zlib memory the Deflater holds, on success and on failure alike.
            deflater.end();
        }
    }
}
