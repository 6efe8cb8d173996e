/*
 * Keeps one process-wide client identifier in two stores: a cache entry under the key "clientId"
 * and a file named clientId in an "orion" folder on external storage. getClientId resolves it
 * lazily, checking the in-memory field, then the cache, then the file. Only when all three are
 * empty does it generate a new ID and write it to both stores. syncClientId reads both stores and
 * fills in whichever is missing, letting the cache win when they differ. File reads and writes
 * happen only when the listed storage permissions pass and external storage is mounted; otherwise
 * reads yield "" and writes are skipped.
 */
package com.baidu.hx.identity;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.hx.cache.RequestCache;
import com.baidu.hx.logging.Logger;
import com.dallatro.sdk.core.utils.DeviceUtil;
import com.dallatro.sdk.core.utils.Md5Helper;
import com.dallatro.sdk.core.utils.PermissionsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public class ClientIdManager {

    /**
     * Both readFromSdcard and writeToSdcard pass this array to PermissionsUtil.checkPermissions
     * and skip all file access when it returns false.
     */
    public String[] permissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully constructed object
     * published by another thread.
     */
    public static volatile ClientIdManager instance;
    /**
     * In-memory copy of the ID; once non-empty, getClientId returns it without reading either
     * store, while syncClientId overwrites it unconditionally.
     */
    public String clientId;

    /**
     * Double-checked locking: the class lock is taken only while no instance exists yet, and the
     * second check stops two racing threads from each creating one.
     */
    public static ClientIdManager getInstance() {
        if (instance == null) {
            synchronized (ClientIdManager.class) {
                if (instance == null) {
                    instance = new ClientIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached value, falling back to the empty string only when the cache lookup
     * throws.
     */
    public final String loadStoredClientId() {
        String stored = "";
        try {
            stored = RequestCache.getCachedString("clientId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stored;
    }

    /**
     * Example: with an empty cache and a file holding "abc", the field and cache checks fail, the
     * file read yields "abc", and "abc" is copied into the cache; later calls return it from the
     * field. Any exception is logged, and whatever clientId holds at that point is returned.
     */
    public synchronized String getClientId(Context context) {
        try {
            if (!TextUtils.isEmpty(clientId)) {
                return clientId;
            }

            clientId = loadStoredClientId();
            if (!TextUtils.isEmpty(clientId)) {
                return clientId;
            }

            clientId = readFromSdcard(context);
            if (TextUtils.isEmpty(clientId)) {
                clientId = generateClientId(context);
                saveClientId(context, clientId);
            } else {
                // The value came from the file, so only the cache needs filling.
                cacheClientId(clientId);
            }

        } catch (Exception e) {
            Logger.logException(e);
        }

        return clientId;
    }

    /**
     * Cache first, then file; the file write's boolean is ignored, so a failed write still leaves
     * the cached value in place.
     */
    public final void saveClientId(Context context, String clientId) {
        cacheClientId(clientId);
        writeToSdcard(context, clientId);
    }

    public final void cacheClientId(String clientId) {
        try {
            RequestCache.putString("clientId", clientId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both stores empty: a new ID is generated and saved to both. Only one present: it is copied
     * into the other. Both present but different: the cache value wins and overwrites the file.
     * Unlike getClientId, this always reads both stores and ignores the current field.
     */
    public void syncClientId(final Context context) {
        try {
            String cacheClientId = loadStoredClientId();
            String sdClientId = readFromSdcard(context);
            Logger.debug("readFromSdcard, sdClientId : " + sdClientId);
            if (TextUtils.isEmpty(cacheClientId) && TextUtils.isEmpty(sdClientId)) {
                clientId = generateClientId(context);
                saveClientId(context, clientId);
                Logger.debug("saveClientId, clientId : " + clientId);
            } else if (TextUtils.isEmpty(cacheClientId) || TextUtils.isEmpty(sdClientId)) {
                if (TextUtils.isEmpty(cacheClientId)) {
                    clientId = sdClientId;
                    cacheClientId(clientId);
                } else if (TextUtils.isEmpty(sdClientId)) {
                    clientId = cacheClientId;
                    writeToSdcard(context, clientId);
                    Logger.debug("writeToSdcard, clientId : " + clientId);
                }
            } else {
                clientId = cacheClientId;
                if (!cacheClientId.equals(sdClientId)) {
                    writeToSdcard(context, cacheClientId);
                    Logger.debug("writeToSdcard, clientId : " + clientId);
                }

            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns false for an empty ID, failed permission check, blank directory or any exception;
     * otherwise returns the last mkdirs/createNewFile result.
     */
    public final boolean writeToSdcard(Context context, String clientId) {
        if (TextUtils.isEmpty(clientId) || !PermissionsUtil.checkPermissions(context, permissions)) {
            return false;
        }

        boolean createdFlag = true;
        try {
            String eStorageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(eStorageState)) {
                String sdcardDir = getSdcardDir(context);
                if (TextUtils.isEmpty(sdcardDir)) {
                    return false;
                }

                FileOutputStream fos = null;
                try {
                    File fileDir = new File(sdcardDir);
                    if (!fileDir.exists()) {
                        // createdFlag keeps only the most recent creation result, and the write
                        // below is attempted either way; a failed write throws into the inner
                        // catch.
                        createdFlag = fileDir.mkdirs();
                    }

                    File file = new File(fileDir, "clientId");
                    if (!file.exists()) {
                        createdFlag = file.createNewFile();
                    }

                    // Opened without append, so an existing file is truncated and ends up holding
                    // only this ID.
                    fos = new FileOutputStream(file);
                    fos.write(clientId.getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                    createdFlag = false;
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Also true when external storage is not mounted
        return createdFlag;
    }

    /**
     * Joins the form imei&androidId&uuid&millis and returns Md5Helper.encrypt of it. The random
     * UUID and the timestamp make each call produce a different ID, even on the same device.
     */
    public final String generateClientId(Context context) {
        String[] deviceIds = DeviceUtil.getIMEI(context);
        String imei = deviceIds[0];
        if (TextUtils.isEmpty(imei)) {
            // Falls back to the second element of the DeviceUtil array when the first is empty.
            imei = deviceIds[1];
        }
        String androidId = DeviceUtil.getAndroidId(context);
        String uuid = UUID.randomUUID().toString();
        String time = String.valueOf(System.currentTimeMillis());
        String string = imei + "&" + androidId + "&" + uuid + "&" + time;
        return Md5Helper.encrypt(string);
    }

    public final String getSdcardDir(Context context) {
        String relativeDir = "orion";
        StringBuilder fileDir = new StringBuilder();
        // Below Android Q the folder sits under the external storage root; from Q on it sits under
        // the public Documents directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            fileDir.append(Environment.getExternalStorageDirectory());
        } else {
            fileDir.append(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
            ));
        }

        fileDir.append(File.separator).append(relativeDir);

        return fileDir.toString();
    }

    /**
     * Returns "" when permission fails, storage is unmounted, or the file is absent. On an
     * exception part-way through it also returns "", because result is assigned only after the
     * whole file has been read.
     */
    public final String readFromSdcard(Context context) {
        if (!PermissionsUtil.checkPermissions(context, permissions)) {
            return "";
        }
        String result = "";
        FileInputStream fis = null;
        InputStreamReader isReader = null;
        BufferedReader bReader = null;
        try {
            String eStorageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(eStorageState)) {
                String sdcardDir = getSdcardDir(context);
                if (TextUtils.isEmpty(sdcardDir)) {
                    return "";
                }

                File fileDir = new File(sdcardDir);
                File file = new File(fileDir, "clientId");
                if (!file.exists()) {
                    return "";
                }

                fis = new FileInputStream(file);
                isReader = new InputStreamReader(fis);
                bReader = new BufferedReader(isReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // Lines are appended with no separator, so line breaks in the file are dropped
                // from the returned ID.
                while ((line = bReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                result = stringBuilder.toString();
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (isReader != null) {
                try {
                    isReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
