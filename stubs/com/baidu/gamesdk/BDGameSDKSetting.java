// Stand-in for the channel game SDK's init settings (com.baidu.gamesdk.BDGameSDKSetting), with the
// members its callers use.
package com.baidu.gamesdk;

/**
 * Settings handed to {@link BDGameSDK#init}: the channel app id and key, the server domain, the
 * screen orientation and whether the game plays online or as a weak-line (single-player) game.
 */
public class BDGameSDKSetting {

    public enum Domain { RELEASE, DEBUG }

    public enum Orientation { LANDSCAPE, PORTRAIT }

    /** ONLINE games sign guests in through the platform service; WEAK_LINE games do it offline. */
    public enum SDKMode { ONLINE, WEAK_LINE }

    private long appId;
    private String appKey;
    private boolean enableAds;
    private Domain domain = Domain.RELEASE;
    private Orientation orientation = Orientation.PORTRAIT;
    private SDKMode mode = SDKMode.ONLINE;

    public void setAppID(long appId) {
        this.appId = appId;
    }

    public long getAppID() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setEnableAds(boolean enableAds) {
        this.enableAds = enableAds;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public SDKMode getMode() {
        return mode;
    }
}
