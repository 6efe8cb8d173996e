// Stand-in for the channel SDK's user view (com.baidu.platformsdk.BDPlatformUser), with the
// members SuspensionWindow reads.
package com.baidu.platformsdk;

/**
 * The signed-in user as the facade shows it: which account system it belongs to and whether it
 * is a guest.
 */
public class BDPlatformUser {

    public enum UserType { Baidu, _91, Duoku }

    private final UserType userType;
    private final boolean guest;

    public BDPlatformUser(UserType userType, boolean guest) {
        this.userType = userType;
        this.guest = guest;
    }

    public UserType getUserType() {
        return userType;
    }

    public boolean isGuest() {
        return guest;
    }
}
