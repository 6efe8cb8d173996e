/*
 * Play-limit response model. After the superclass parse, it reads four integer amounts and times
 * from the nested data object. optInt gives 0 for absent keys, and a missing data object is
 * logged, leaving every field at 0.
 */
package app.model;

import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.hx.api2.ApiResponse;

public class PlayLimitInfo extends ApiResponse {
    
	private int dailyInfullAmount ;    //每日已经充值的金额
	private int monthInfullAmount;     //每月已经充值的金额
	private int onlineTime;
	private int gameTime ;
	
	
	
	@Override
	public void parse(JSONObject data) {
		if (data == null) return;
		
		super.parse(data);
		try {
			JSONObject jsonData = data.getJSONObject("data");
			
			jsonData.optString("authCode");
			// A numeric string such as "300" is coerced by optInt to 300. A value like "abc" gives
			// 0, which cannot be told apart from a real zero amount.
			this.dailyInfullAmount = jsonData.optInt("dailyInfullAmount");
			this.monthInfullAmount = jsonData.optInt("monthInfullAmount");
			this.onlineTime = jsonData.optInt("onlineTime");
			this.gameTime = jsonData.optInt("gameTime");
			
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
