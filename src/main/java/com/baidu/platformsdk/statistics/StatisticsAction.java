/*
 * A mutable record of one action id and its success flag. It is built by create and setSuccess and
 * read by StatisticsSender through package-private fields.
 */
package com.baidu.platformsdk.statistics;

/**
 * The outcome of one account action (by action id): whether it succeeded.
 */
public class StatisticsAction {

    final int action;
    /**
     * Stays false until setSuccess is called.
     */
    boolean success;

    private StatisticsAction(int action) {
        this.action = action;
    }

    public static StatisticsAction create(int action) {
        return new StatisticsAction(action);
    }

    public StatisticsAction setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
