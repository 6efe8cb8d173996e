package com.pelranor.common;

import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every hook here does nothing or returns a fixed default: an empty id, false, 0, "0", or the text
 * unchanged.
 */
public class PlatformBase {
    protected String channel = "";

    protected List<PreferenceManager.OnActivityResultListener> activityResultListeners = new ArrayList<>();

    public String getPlatformId() {
        return "";
    }
    public boolean isSupported() {
        return false;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Listeners are never removed. One added twice is called twice for each result.
     */
    public void addActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    public void onEventCode(int u_event_code) {
    }

    public void onEventData(int u_event_id, String u_contect) {
    }

    public void onOrientationChanged(int newOrientation) {
    }

    public String normalizeText(String text) {
        return text;
    }

    public int getFlag(boolean print) {
        return 0;
    }

    public void reportEvent(String event, String key, String value, String common, String time) {
    }

    /**
     * Returns "0" whatever the arguments are.
     */
    public String queryValue(String name, String key, String value, String extra, String fallback) {
        return "0";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every registered listener is called in the order it was added, and its return value is
        // ignored.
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
