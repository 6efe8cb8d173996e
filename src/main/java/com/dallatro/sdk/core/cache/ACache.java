/*
 * Keeps small values on disk, each with an optional lifetime. get hands out one shared instance
 * per directory, so every caller of one cache name shares the same monitor. Each put overload
 * turns its value into bytes and goes through putBytes, and each getter reads through getBytes;
 * both are synchronized on that instance, so a read never overlaps a write of the same cache.
 * putBytes writes an 8-byte expiry header before the payload, and getBytes reads that header back,
 * checks it against the clock and deletes a stale file on the spot.
 */
package com.dallatro.sdk.core.cache;

import android.content.Context;

import com.dallatro.sdk.core.utils.LogUtil;
import com.dallatro.sdk.core.utils.Md5Helper;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache with a lifetime per entry. Each cache is a directory under the app's cache
 * dir; each key is one file (named by the key's MD5) that starts with the expiry time in ms (0 for
 * never) followed by the value: UTF-8 text for strings and JSON arrays, Java serialization for
 * objects. An expired entry is deleted when it is read and reads as null.
 */
public class ACache {

    /**
     * Keyed by absolute directory path, so two names that resolve to the same directory share one
     * instance and one lock. All access goes through the synchronized block in get.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    /**
     * Returns the cache stored in the directory cacheName under context's cache dir, one instance
     * per directory.
     */
    public static ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    public void put(String key, String value) {
        // A null string deletes the entry instead of storing it. A stored string has saveTime 0
        // and never expires.
        putBytes(key, value == null ? null : value.getBytes(StandardCharsets.UTF_8), 0);
    }

    public void put(String key, JSONArray value) {
        // With no lifetime given, saveTime 0 stores an expiry of 0, which getBytes treats as never
        // expiring.
        put(key, value, 0);
    }

    /**
     * Stores value for saveTime seconds.
     */
    public void put(String key, JSONArray value, int saveTime) {
        putBytes(key, value == null ? null : value.toString().getBytes(StandardCharsets.UTF_8), saveTime);
    }

    /**
     * Stores a serialized copy of value for saveTime seconds.
     */
    public void put(String key, Serializable value, int saveTime) {
        if (value == null) {
            putBytes(key, null, saveTime);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // The object is serialized fully in memory before the file is touched, so a value that
            // fails to serialize leaves any earlier entry in place.
            putBytes(key, bytes.toByteArray(), saveTime);
        } catch (Exception e) {
            LogUtil.error("ACache put failed: " + e.getMessage());
        }
    }

    /**
     * Returns the stored text, or null when absent or expired.
     */
    public String getAsString(String key) {
        byte[] data = getBytes(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Returns the stored JSON array, or null when absent, expired or not a JSON array.
     */
    public JSONArray getAsJSONArray(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the deserialized object, or null when absent, expired or unreadable.
     */
    public Object getAsObject(String key) {
        byte[] data = getBytes(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtil.error("ACache read failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * A null value removes the entry.
     */
    private synchronized void putBytes(String key, byte[] data, int saveTime) {
        File file = fileOf(key);
        if (data == null) {
            file.delete();
            return;
        }
        // The directory is created only on the first write. Deleting needs no directory, because
        // deleting a missing file just returns false.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.error("ACache cannot create " + dir);
            return;
        }
        // saveTime is in seconds, and multiplying by 1000L widens to long before the product, so
        // it cannot overflow int. Example: saveTime 3600 at clock 1,000,000 ms gives an expiry of
        // 4,600,000. A zero or negative saveTime stores 0, which means no expiry.
        long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0L;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // The header goes first because getBytes reads the first 8 bytes back as this long.
            out.writeLong(expiry);
            out.write(data);
        } catch (Exception e) {
            LogUtil.error("ACache write failed: " + e.getMessage());
        }
    }

    private synchronized byte[] getBytes(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long expiry = in.readLong();
            // Only a clock strictly past the expiry counts as expired, so a read at exactly the
            // expiry instant still returns the value.
            if (expiry != 0 && System.currentTimeMillis() > expiry) {
                // The stream is closed before the delete so the file is not removed while this
                // stream still holds it open. The try-with-resources close that follows finds it
                // already closed.
                in.close();
                file.delete();
                return null;
            }
            // Everything after the 8-byte header is the payload. Example: a 20-byte file yields 12
            // bytes.
            byte[] data = new byte[(int) file.length() - 8];
            in.readFully(data);
            return data;
        } catch (Exception e) {
            LogUtil.error("ACache read failed: " + e.getMessage());
            return null;
        }
    }

    private File fileOf(String key) {
        // Hashing the key gives a fixed-length file name, whatever characters the key holds.
        return new File(dir, Md5Helper.encrypt(key));
    }
}
