/*
 * A static flag that a game writes directly through the public field. The getter reads it without
 * any lock.
 */
package com.baidu.platformsdk.account;

/**
 * Switches for sensitive login entries. Third-party (WeChat, QQ) login is on unless the game
 * turns it off.
 */
public class FeatureSwitch {

    public static boolean thirdPartyLoginEnabled = true;

    public static boolean isThirdPartyLoginEnabled() {
        return thirdPartyLoginEnabled;
    }
}
