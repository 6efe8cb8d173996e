/*
 * Provides default implementations of platform hooks that the app calls for login, payment,
 * events, text conversion and the activity lifecycle. Besides the fixed defaults, it stores an
 * oaid string and keeps a list of activity-result listeners, which onActivityResult forwards to.
 */
package com.pelranor.common;

import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every hook here does nothing or returns a fixed default: an empty string, false, 0, "0", or the
 * text unchanged.
 */
public class PlatformBase {
    protected String oaid = "";

    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice.
     */
    protected List<PreferenceManager.OnActivityResultListener> activityResultListeners = new ArrayList<>();

    public String getApkDownloadUrl() {
        return "";
    }
    public boolean isSdkLoginEnabled() {
        return false;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }

    public void addActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    public void onEventCode(int u_event_code) {
    }

    public void reportMediaCustomEvent(int channel, String strInfo) {
    }

    public void onOrientationChanged(int newOrientation) {
    }

    public String getTraditionalText(String text) {
        return text;
    }

    public int checkMustLoginStatus(boolean print) {
        return 0;
    }

    public void closeGooglePay(String code, String extra, String payType, String price, String userId) {
    }

    public String getUnFinishedOrderStatus(String code, String extra, String payType, String price, String userId) {
        return "0";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every listener is called and the boolean each one returns is ignored, so one listener
        // handling the result does not stop the rest.
        for (PreferenceManager.OnActivityResultListener listener : activityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onFocusChanged(boolean hasFocus) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onCreate() {
    }

    public void onRestart() {
    }
}
