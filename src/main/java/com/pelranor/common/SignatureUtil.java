/*
 * Both public lookups are static and catch every exception, logging it under the "Unity" tag and
 * returning an empty string, so a caller sees an absent value rather than a failure.
 * getApkSignature hashes the first certificate the package manager reports with the shared md5
 * helper. getChannel opens the APK at the application's sourceDir as a zip and scans its entry
 * names.
 */
package com.pelranor.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads what the build wrote into the installed APK: the signing certificate and the channel mark.
 */
public class SignatureUtil {
    /**
     * Name prefix of the empty entry that marks the channel, e.g. "META-INF/channel_huawei".
     */
    private static final String CHANNEL_ENTRY = "META-INF/channel_";

    /**
     * MD5 of the APK's first signing certificate as 32 lowercase hex digits, or "" when the
     * package has no readable signature.
     */
    public static String getApkSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return md5(info.signatures[0].toByteArray());
        } catch (Exception e) {
            Log.i("Unity", "getApkSignature fail: " + e.getMessage());
            return "";
        }
    }

    /**
     * The channel named by the APK's "META-INF/channel_&lt;name&gt;" entry, or "" when the APK has
     * none or cannot be read.
     */
    public static String getChannel(Context context) {
        ZipFile apk = null;
        try {
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            // The first matching entry wins, in the order the zip's directory lists them. For
            // example, an entry "META-INF/channel_abc" gives "abc" once the prefix is cut off.
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_ENTRY)) {
                    return name.substring(CHANNEL_ENTRY.length());
                }
            }
        } catch (Exception e) {
            Log.i("Unity", "getChannel fail: " + e.getMessage());
        } finally {
            // The ZipFile is closed on every path, including the early return from inside the
            // loop. A failure to close is ignored, so it cannot replace the result.
            try {
                if (apk != null) {
                    apk.close();
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * MD5 of data as lowercase hex.
     */
    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // b & 0xff turns the signed byte into 0..255, so byte -1 becomes 255 and prints "ff",
            // and %02x pads 10 to "0a". A 16-byte MD5 digest therefore yields 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
