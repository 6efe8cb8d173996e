/*
 * A plain holder of the floating window's data. Only unreadCount has a setter; the other getters
 * return whatever their fields hold, which is null by default.
 */
package com.baidu.platform.config;

/**
 * What the floating window shows for the current user: the unread count on its badge, the profile
 * page, the pages of the multiple-page screen and the profile info.
 */
public class SuspensionConfig {

    private int unreadCount;
    private String profileUrl;
    /**
     * getUrls returns this array itself, so a caller's change to its elements shows here too.
     */
    private String[] urls;
    private String profileInfo;

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String[] getUrls() {
        return urls;
    }

    public String getProfileInfo() {
        return profileInfo;
    }
}
