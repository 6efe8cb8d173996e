/*
 * Hosts the game. onCreate first sets the Unity bridge's current activity and hooks the window
 * insets, then initialises AndroidApi and AndroidApiSdk, and only after that calls initSdk and
 * onCreate on AndroidApiSdk.m_pSdkLogic, so both run once Ini has been given this Activity. Every
 * later lifecycle, permission and result callback calls the base implementation first and then
 * forwards the same arguments to the matching static AndroidApiSdk method. onDestroy is the
 * exception, with hooks on both sides of the base call.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import com.unity3d.player.UnityPlayer;

/**
 * The game's main Activity, in the role the Unity player Activity has in a Unity build: it starts
 * the bridge and the SDK, and hands its lifecycle, permission results and activity results to
 * AndroidApiSdk.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before any SDK call, so code that reads UnityPlayer.currentActivity during
        // initialisation finds this Activity.
        UnityPlayer.currentActivity = this;
        // NotchHelper keeps the cutout insets that sdkCommand("notchinfo_left") answers with.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                NotchHelper.updateDisplayCutout(v, insets);
                // Passing the insets on to the view's own handler keeps the default inset
                // behaviour. The listener only records the cutout on the way.
                return v.onApplyWindowInsets(insets);
            }
        });
        AndroidApi.IniAndroidApi(this);
        AndroidApiSdk.Ini(this);
        AndroidApiSdk.m_pSdkLogic.initSdk();
        AndroidApiSdk.m_pSdkLogic.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidApiSdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AndroidApiSdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidApiSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidApiSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AndroidApiSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK gets two destroy hooks: one while the Activity is still intact, before
        // super.onDestroy, and one after the base teardown has run.
        AndroidApiSdk.onDestroyBeforeSuperDestroy();
        super.onDestroy();
        AndroidApiSdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent rather than the one that
        // first started the Activity.
        setIntent(intent);
        AndroidApiSdk.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AndroidApiSdk.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndroidApiSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidApiSdk.onActivityResult(requestCode, resultCode, data);
    }
}
