/*
 * Builds a guest LoginUser with no user name and stores it as the signed-in user, replacing any
 * earlier one.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.core.DeviceUtils;

import java.util.UUID;

/**
 * Guest sign-in for weak-line (single-player) games: no server call; the device id is the guest
 * id and the uid, and the token is made locally.
 */
public class OfflineGuestLogin {

    public static void login(Context context) {
        // One device id fills both the uid and the guest uid.
        String guestUid = DeviceUtils.getDeviceId(context);
        LoginUser user = new LoginUser(guestUid, guestUid, true, null, "");
        // Each call makes a fresh random token, so two logins on one device get different tokens.
        user.setAccessToken(UUID.randomUUID().toString());
        AccountManager.getInstance().setLoginUser(user);
    }
}
