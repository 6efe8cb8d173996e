package com.baidu.hx.event;

/**
 * 功能描述：常量类
 */
public class Constants {

    /**
     * Holds the string "-500", the value nextEventTime keeps as a long while no time is set.
     */
    public static final String errorCode = String.valueOf(-500);
    public static long nextEventTime = -500;

    // 切换类型
    public enum SwitchDirection {
        IN,
        OUT
    }

    public enum ExitType {
        NORMAL, CRASH
    }

    public static class BaseEvent {
    }

    public static class HeartbeatEvent extends BaseEvent {
        /**
         * Evaluates to "#heartbeat", the tag form of EventType.HEARTBEAT.
         */
        public static final String heartbeatName = EventType.HEARTBEAT.getTag();

    }

}
