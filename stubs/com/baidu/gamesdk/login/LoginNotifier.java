// Stand-in for the channel game SDK's login notifier (com.baidu.gamesdk.login.LoginNotifier),
// written from its caller SuspensionWindow.
package com.baidu.gamesdk.login;

import android.content.Context;

import com.baidu.gamesdk.BDGameSDK;

/**
 * Tells the game that the signed-in account changed outside its own login call (for example a
 * guest upgraded from the float window): the facade's change-account listener gets code 0.
 */
public class LoginNotifier {

    public static void onLoginSuccess(Context context) {
        BDGameSDK.notifyAccountChanged(0, "login success");
    }
}
