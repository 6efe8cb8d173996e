/*
 * Encrypts one short string per call with the embedded public key: decode the key, build an RSA
 * cipher with PKCS#1 v1.5 padding, encrypt the UTF-8 bytes and Base64 the result. The key and the
 * cipher are rebuilt on every call, so no state is shared between calls.
 */
package com.dallatro.sdk.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of sensitive event fields (phone number, id card) with the report server's
 * public key, through the platform's own RSA (java.security). Only the server holds the matching
 * private key, so the plain value never leaves the device.
 */
public class RSAUtil {

    /**
     * The report server's 2048-bit public key, X.509 (SubjectPublicKeyInfo) DER in Base64.
     */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtbRnpc+Ww8qgxdTOgT4W8/1CfuKXL8LmLYOYPpHsAbQrzbeAZfJGAtOoGlYnMh8XSXQV9R17QW7IBmSkhzFy+GfA2POiX4CGH9GMo2kxVmS0PExfPrgpeDWIrgfFLUmGlPHMn8altF/M69JGv+KrKIYcyTaVcrf7LwjI/lzop+8wLFm7uCgf6CLhNh/4obE3fXfdcaZ4hM516uUGRUlROzNLXx/mRsw5fjrOa2tRyVGfhxklU3xL9IcMhsP9nkVkILeYBcXhde5Mip3LvJvxsWM6UFDASAhsBuhGSZhOV8Wu54O9Q4WlMPokUUG1V2LEJuVGcveruPZA0RWrfqSdlwIDAQAB";

    /**
     * PKCS#1 v1.5 padding is randomized, so encrypting the same value twice gives different
     * output. With a 2048-bit key the plain text can be at most 245 bytes; longer input fails in
     * doFinal and returns "".
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Encrypts the UTF-8 bytes of data and returns the cipher text in Base64 (no line breaks).
     * A null value is encrypted as the empty string; a failure returns "".
     */
    public static String encrypt(String data) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = (data == null ? "" : data).getBytes(StandardCharsets.UTF_8);
            // The cipher text is 256 bytes for the 2048-bit key, which is 344 Base64 characters.
            return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.error("RSA encrypt failed: " + e.getMessage());
            return "";
        }
    }
}
