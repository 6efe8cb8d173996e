/*
 * Stand-in for the JPush push SDK's entry point (cn.jpush.android.api.JPushInterface), which no
 * package registry here serves. It keeps the calls ReunionSDK makes: the debug switch and init.
 * There is no push service behind it, so init only records the application context and logs.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static Context appContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Starts the push client for this app. A second call keeps the first context.
     */
    public static void init(Context context) {
        // This stub reads no app key from the manifest, while the real SDK takes JPUSH_APPKEY from
        // meta-data at init.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (debugMode) {
            Log.d(TAG, "init, package : " + appContext.getPackageName());
        }
    }
}
