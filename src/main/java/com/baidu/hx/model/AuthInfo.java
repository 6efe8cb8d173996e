/*
 * Serializes appId and code into one JSON object, for example {"appId":"1","code":"x"}. Either
 * field left null is omitted, since the Android JSONObject drops keys put with null.
 */
package com.baidu.hx.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：实名认证
 */
public class AuthInfo implements Serializable {

    public String appId;
	public String code;



    public AuthInfo(String appId, String code) {
        this.appId = appId;
		this.code=code;
    }

	

	/**
	 * JsonObject
	 * 
	 * @return
	 */
	public JSONObject toJson() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("appId", appId);
			ret.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	
	/**
	 * 字符串
	 * 
	 * @return
	 */
	public String toJsonString() {
		return toJson().toString();
	}
}
