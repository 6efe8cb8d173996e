/*
 * Logs an action's id and success flag under the caller's package name. It reads
 * StatisticsAction's package-private fields directly.
 */
package com.baidu.platformsdk.statistics;

import android.content.Context;

import com.baidu.platformsdk.utils.Logger;

/**
 * Sends action outcomes. With no statistics server in this build they go to the platform log.
 */
public class StatisticsSender {

    public static void send(Context context, StatisticsAction action) {
        Logger.debug("StatisticsSender", context.getPackageName() + " action=" + action.action
                + " success=" + action.success);
    }
}
