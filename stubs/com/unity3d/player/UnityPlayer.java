/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer, which is not served by any
 * registry. It keeps only what the bridge uses: the current Activity, and UnitySendMessage, which
 * here keeps every message instead of passing it to the game's C# scripts, so a run or a test can
 * read what the bridge answered.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /**
     * The Activity the game runs in; the game's main Activity sets it in onCreate, as the engine's
     * own player Activity does.
     */
    public static Activity currentActivity;

    /**
     * Every message sent to the game, oldest first, each as {gameObject, method, text}.
     */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Calls method on the named game object with one string argument. Here the call is kept in
     * messages and logged.
     */
    public static void UnitySendMessage(String gameObject, String method, String text) {
        // Unity's UnitySendMessage is a native call into the engine; this one is plain Java that
        // runs on the caller's thread.
        Log.i("UnityPlayer", gameObject + "." + method + "(" + text + ")");
        messages.add(new String[]{gameObject, method, text});
    }
}
