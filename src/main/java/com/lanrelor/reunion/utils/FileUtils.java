/*
 * downloadFile starts a named thread that runs download, then posts the result to the main looper
 * for the listener. download creates missing parent directories, fetches with 15-second connect
 * and read timeouts, and streams the body to path plus ".tmp" before swapping it in for the
 * target. It returns null or a message, and the message becomes the text given to onFailed.
 */
package com.lanrelor.reunion.utils;

import android.os.Handler;
import android.os.Looper;

import com.lanrelor.reunion.core.listener.ReunionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File downloads for the SDK (e.g. the OAID certificate).
 */
public class FileUtils {
    private static final int TIMEOUT_MS = 15000;

    /**
     * Downloads url into the file at path on a background thread. The file is written under a
     * temporary name and moved into place only when the whole body has arrived, so a failed
     * download never leaves a partial file at path. The listener is called once, on the main
     * thread: onSuccess, or onFailed with the reason (an HTTP status other than 200, or the I/O
     * error).
     */
    public static void downloadFile(final String url, final String path, final ReunionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String failMsg = download(url, path);
                // The Handler is bound to the main looper because this code runs on the download
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failMsg == null) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed(failMsg);
                        }
                    }
                });
            }
        }, "ReunionDownload").start();
    }

    /** Null on success, otherwise the reason it failed. */
    private static String download(String url, String path) {
        HttpURLConnection connection = null;
        File target = new File(path);
        File temp = new File(path + ".tmp");
        try {
            File dir = target.getParentFile();
            // exists is checked first because mkdirs returns false when the directory is already
            // there.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return String.format("downloadFile fail, can not create dir : %s", dir);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request; every status but 200, 204 and 304 included, ends
            // the download as a failure.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return String.format("downloadFile fail, http code : %d, url : %s", code, url);
            }
            // try-with-resources closes both streams before the rename, so the temporary file is
            // complete when it is moved.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // This parses as (exists && !delete) || !renameTo: an old file that cannot be deleted
            // fails before the rename, otherwise the rename decides. Between the delete and the
            // rename, no file exists at path.
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                return String.format("downloadFile fail, can not write : %s", path);
            }
            ReunionLog.debug(String.format("downloadFile success, path : %s", path));
            return null;
        } catch (Exception e) {
            ReunionLog.printStackTrace(e);
            return String.format("downloadFile fail, url : %s, msg : %s", url, e.getMessage());
        } finally {
            // Always runs. After a successful rename the temporary file is gone and the delete
            // does nothing; after any failure it removes the partial file.
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
