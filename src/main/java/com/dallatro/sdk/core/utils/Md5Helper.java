/*
 * Hashes text with MD5 and hex-encodes the 16-byte digest by hand, two digits per byte.
 */
package com.dallatro.sdk.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as lowercase hex, used for client ids and log ids.
 */
public class Md5Helper {

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes of data ("" for null, or if
     * the digest is unavailable).
     */
    public static String encrypt(String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The high nibble is masked after the shift, so the sign bits of a negative byte
                // drop out. Example: byte -1 (0xFF) gives f, then f.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtil.error("md5 failed: " + e.getMessage());
            return "";
        }
    }
}
