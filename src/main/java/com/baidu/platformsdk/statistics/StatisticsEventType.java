/*
 * View events with fixed numeric ids. The ids skip numbers, so use id and never ordinal().
 */
package com.baidu.platformsdk.statistics;

/**
 * The platform's view events, each with its numeric event id.
 */
public enum StatisticsEventType {
    LOGIN_VIEW_SHOW(1),
    BAIDU_LOGIN_CLICK(2),
    PASS_LOGIN_SUCCESS(3),
    LOGIN_WX_CLICK(4),
    LOGIN_WX_SUCCESS(5),
    LOGIN_QQ_CLICK(6),
    LOGIN_QQ_SUCCESS(7),
    ICON_CLICK(20),
    TOUCH_UP(21),
    DRAG_CLOSE(24),
    SHAKE_RESTORE(25);

    /**
     * EventBuilder.setType sends this as the event id and the constant's name as the event name.
     */
    public final int id;

    StatisticsEventType(int id) {
        this.id = id;
    }
}
