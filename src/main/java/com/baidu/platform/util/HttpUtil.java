/*
 * One blocking POST helper over HttpURLConnection. It writes the form body as UTF-8, reads the
 * whole response into memory, and turns every failure into a null return after a warning log, so
 * callers only test for null. The connection is disconnected in the finally block on every path.
 */
package com.baidu.platform.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP calls of the platform. Call from a background thread.
 */
public class HttpUtil {

    /**
     * In milliseconds. It applies separately to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Posts the form-encoded params to the url and returns the response body, or null when the
     * request fails or the server answers with a status other than 2xx. The context is the
     * caller's; the request itself needs nothing from it.
     */
    public static ByteArrayOutputStream post(Context context, String url, String params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // A null params string posts an empty body rather than failing.
            byte[] body = (params == null ? "" : params).getBytes(StandardCharsets.UTF_8);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body);
            } finally {
                // The output stream is closed before the status is read, which completes the
                // request body.
                os.close();
            }
            int code = conn.getResponseCode();
            // For example, a 404 or a 500 returns null here before any body is read.
            if (code < 200 || code >= 300) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                // Copies in 4 KB chunks until read returns -1 at the end of the stream. The whole
                // body is held in memory.
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return out;
        } catch (IOException | RuntimeException e) {
            Log.w("HttpUtil", "post failed: " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
