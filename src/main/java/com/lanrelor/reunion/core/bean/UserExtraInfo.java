/*
 * Carries four int allowances as an immutable value. All fields are final and set once by the
 * constructor, in the order daily amount, month amount, online time, game time.
 */
package com.lanrelor.reunion.core.bean;

/**
 * The player's anti-addiction allowances as the server reports them (the play limit answer): the
 * amounts already paid today and this month, and the online and game time.
 */
public class UserExtraInfo {
    private final int dailyInfullAmount;
    private final int monthInfullAmount;
    private final int onlineTime;
    private final int gameTime;

    /**
     * All four arguments are ints, so swapped arguments still compile. Callers must keep the order
     * of the parameters.
     */
    public UserExtraInfo(int dailyInfullAmount, int monthInfullAmount, int onlineTime, int gameTime) {
        this.dailyInfullAmount = dailyInfullAmount;
        this.monthInfullAmount = monthInfullAmount;
        this.onlineTime = onlineTime;
        this.gameTime = gameTime;
    }

    public int getDailyInfullAmount() {
        return dailyInfullAmount;
    }

    public int getMonthInfullAmount() {
        return monthInfullAmount;
    }

    public int getOnlineTime() {
        return onlineTime;
    }

    public int getGameTime() {
        return gameTime;
    }
}
