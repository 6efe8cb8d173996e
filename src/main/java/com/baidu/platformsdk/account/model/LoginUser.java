/*
 * The identity fields are final and set once in the constructor. Only the access token and the
 * real-name status and time can change later, through setters. The class has no locking of its
 * own; AccountManager guards only the reference to it.
 */
package com.baidu.platformsdk.account.model;

/**
 * The user signed in to the platform: its platform uid, the device guest id for a guest, the
 * passport name and ticket (uss) for a passport user, the access token of this sign-in and the
 * real-name state.
 */
public class LoginUser {

    private final String uid;
    private final String guestUid;
    private final boolean guest;
    private final String userName;
    private final String uss;
    /**
     * Set after construction; for example, OfflineGuestLogin puts a random UUID here.
     */
    private String accessToken;
    /**
     * 0 until a setter runs, as is the default for int.
     */
    private int realNameStatus;
    private long realNameTime;

    public LoginUser(String uid, String guestUid, boolean guest, String userName, String uss) {
        this.uid = uid;
        this.guestUid = guestUid;
        this.guest = guest;
        this.userName = userName;
        this.uss = uss;
    }

    public String getUid() {
        return uid;
    }

    public String getGuestUid() {
        return guestUid;
    }

    public boolean isGuest() {
        return guest;
    }

    public String getUserName() {
        return userName;
    }

    public String getUss() {
        return uss;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setRealNameTime(long realNameTime) {
        this.realNameTime = realNameTime;
    }
}
