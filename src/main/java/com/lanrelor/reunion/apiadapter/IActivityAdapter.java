/*
 * Declares the hooks a channel implements to take part in the SDK's startup and in the game
 * Activity's lifecycle. onApplicationInit and onActivityInit are notices only. onSplashInit and
 * onPrivacyInit must answer through the listeners they are given. The lifecycle hooks follow the
 * Activity callbacks of the same names, and onRestart and onStop also carry the PlayerState and
 * the game's extra data. The report hooks pass the game's start time and report data on to the
 * channel.
 */
package com.lanrelor.reunion.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lanrelor.reunion.core.constant.PlayerState;
import com.lanrelor.reunion.core.listener.ReunionCommonListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;

import org.json.JSONObject;

/**
 * The channel side of the SDK's init stages and of the game Activity's lifecycle. ReunionSDK calls
 * each hook after doing its own work for the same step.
 */
public interface IActivityAdapter {

    /**
     * Called from ReunionSDK.initApplication once the channel config is loaded. The context is the
     * Application.
     */
    void onApplicationInit(Context context);

    /**
     * Shows the channel's splash, if it has one, and calls onFinish when it is gone.
     */
    void onSplashInit(Activity activity, ReunionCommonListener reunionCommonListener);

    /**
     * Runs the channel's own privacy prompt and answers through the listener.
     */
    void onPrivacyInit(Activity activity, ReunionPrivacyListener reunionPrivacyListener);

    /**
     * Called when ReunionSDK.init has finished, before the game's init listener. The context is
     * the Activity given to init.
     */
    void onActivityInit(Context context);

    void onCreate(Activity activity);

    /**
     * data is the result Intent the platform delivered and may be null. The adapter uses
     * requestCode to tell whether the result belongs to a screen it started.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);

    /**
     * Unlike the other lifecycle hooks, this one gets no Activity, so an adapter that needs one
     * must use one it was handed earlier.
     */
    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onStart(Activity activity);

    /**
     * viewSetting is the extra data the game passed to ReunionSDK.onRestart.
     */
    void onRestart(Activity activity, PlayerState playerState, JSONObject viewSetting);

    void onResume(Activity activity);

    /**
     * viewSetting is the extra data the game passed to ReunionSDK.onStop.
     */
    void onStop(Activity activity, PlayerState playerState, JSONObject viewSetting);

    /**
     * Receives the device ids (a JSON text with "oaid" and the other ids) once they are known.
     */
    void onDeviceInfoCallback(String deviceInfo);

    /**
     * Receives the callback through which the channel may pass its events on to Orion.
     */
    void onEventCallback(Handler.Callback callback);

    /**
     * startTime is the time the game supplied, and reportGameInfo holds the game's extra data for
     * the report.
     */
    void reportGameStart(Activity activity, long startTime, JSONObject reportGameInfo);

    /**
     * Receives a startTime parameter just as reportGameStart does, not an end time.
     */
    void reportGameEnd(Activity activity, long startTime, JSONObject reportGameInfo);
}
