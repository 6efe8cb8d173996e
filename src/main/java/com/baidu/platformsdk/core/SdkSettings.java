/*
 * A process-wide set of sign-in switches. The instance fields are public and mutable, and the
 * getters just return them. floatMode and useNewLayout are static, so they are shared without
 * going through getInstance.
 */
package com.baidu.platformsdk.core;

/**
 * The platform's switches for sign-in: whether login is required (guest entry) or can be
 * cancelled, whether real-name checks run at login and after it, whether failing them signs the
 * player out, the gray (mourning) display mode, and the float window's mode and page layout. The
 * fields hold the platform's defaults.
 */
public class SdkSettings {

    private static final SdkSettings INSTANCE = new SdkSettings();

    /** "1": the player must sign in (the guest button signs in); "0": it can be cancelled. */
    public String loginRequired = "1";
    public boolean loginAuthEnabled = true;
    public boolean realNameAuthOpen = true;
    public boolean realNameMandatory = false;
    public boolean grayMode = false;
    /** Float window mode; 1 keeps the floating icon clear of a screen cutout. */
    public static int floatMode = 1;
    /** The platform's newer page layout (1) rather than the classic one (2). */
    public static boolean useNewLayout = true;

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the public field, so a direct write to loginAuthEnabled is seen here too.
     */
    public boolean isLoginAuthEnabled() {
        return loginAuthEnabled;
    }

    public boolean isRealNameAuthOpen() {
        return realNameAuthOpen;
    }

    public boolean isRealNameMandatory() {
        return realNameMandatory;
    }

    public boolean isGrayMode() {
        return grayMode;
    }
}
