/*
 * Parses play-limit data from an API result: daily and monthly infull amounts, online time and
 * game time, each kept as an int with a getter.
 */
package com.baidu.hx.response2;

import com.baidu.hx.api2.ApiResponse;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayLimitResponse extends ApiResponse {
    public int dailyInfullAmount;
    public int monthInfullAmount;
    public int onlineTime;
    public int gameTime;

    @Override
    public void parse(JSONObject result) {
        // Null input returns before super.parse and leaves all four values at 0.
        if (result == null) {
            return;
        }
        super.parse(result);
        try {
            JSONObject data = result.getJSONObject("data");
            data.optString("authCode");
            // optInt yields 0 for an absent key or a value it cannot convert, so a 0 amount cannot
            // be told apart from a missing one.
            dailyInfullAmount = data.optInt("dailyInfullAmount");
            monthInfullAmount = data.optInt("monthInfullAmount");
            onlineTime = data.optInt("onlineTime");
            gameTime = data.optInt("gameTime");
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
    }

    public int getDailyInfullAmount() {
        return dailyInfullAmount;
    }

    public int getGameTime() {
        return gameTime;
    }

    public int getMonthInfullAmount() {
        return monthInfullAmount;
    }

    public int getOnlineTime() {
        return onlineTime;
    }
}
