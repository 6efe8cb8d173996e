// Stand-in for the WeChat plugin installer (com.baidu.platformsdk.wxpay.WxPayInstallChecker),
// written from ThirdPartyLoginFlow.
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the WeChat plugin package through the package manager and compares its version with the
 * one required; downloads the plugin apk into the app's cache.
 */
public class WxPayInstallChecker {

    public static final String PLUGIN_PACKAGE = "com.baidu.platformsdk.wxplugin";
    public static final int REQUIRED_VERSION = 3;

    public static WxPayInstallInfo check(Activity activity) {
        int version = 0;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
            version = info.versionCode;
        } catch (Exception e) {
            version = 0;
        }
        int state = version <= 0 ? 0 : version < REQUIRED_VERSION ? 1 : 2;
        return new WxPayInstallInfo(state, version);
    }

    /** Saves the apk at url as cache/wxplugin.apk on a worker thread; answers on the main thread. */
    public static void download(final Activity activity, int flag, final String url,
            final WxPayDownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int state = 0;
                String message = "";
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    File out = new File(activity.getCacheDir(), "wxplugin.apk");
                    try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            os.write(buf, 0, n);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    message = out.getAbsolutePath();
                } catch (Exception e) {
                    state = 1;
                    message = String.valueOf(e.getMessage());
                }
                final int s = state;
                final String m = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(s, m);
                    }
                });
            }
        }).start();
    }
}
