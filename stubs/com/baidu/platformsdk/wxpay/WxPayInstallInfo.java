// Stand-in for the WeChat plugin's install state (com.baidu.platformsdk.wxpay.WxPayInstallInfo).
package com.baidu.platformsdk.wxpay;

/**
 * State 0: the plugin is not installed; 1: installed but older than required; 2: ready.
 * The installed version is 0 when it is missing.
 */
public class WxPayInstallInfo {

    private final int state;
    private final int installedVersion;

    public WxPayInstallInfo(int state, int installedVersion) {
        this.state = state;
        this.installedVersion = installedVersion;
    }

    public int getState() {
        return state;
    }

    public int getInstalledVersion() {
        return installedVersion;
    }
}
