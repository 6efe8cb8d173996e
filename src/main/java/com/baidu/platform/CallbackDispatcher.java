/*
 * Reads the code and description out of the result on the caller's thread, then posts the call.
 * Later changes to the JSON object therefore do not reach the game.
 */
package com.baidu.platform;

import android.os.Handler;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;

import org.json.JSONObject;

/**
 * Hands the platform's results (built by H5DataBuilder.buildResult) to the game: the game's
 * account listener, set through BDGameSDK.setSuspendWindowChangeAccountListener, gets the
 * result's code and description on the main thread.
 */
public class CallbackDispatcher {

    /**
     * Bound to the main looper when the class loads, so dispatch can be called from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void dispatch(JSONObject result) {
        if (result == null) {
            return;
        }
        final int resultCode = result.optInt("resultCode");
        // With null as the fallback, a missing resultDesc is passed on as null, not ""; a missing
        // resultCode becomes 0.
        final String resultDesc = result.optString("resultDesc", null);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                BDGameSDK.notifyAccountChanged(resultCode, resultDesc);
            }
        });
    }
}
