/*
 * Serializes a single appId into a JSON object, so "123" gives {"appId":"123"}. A null appId
 * leaves the object empty, since the Android JSONObject drops keys put with null.
 */
package com.baidu.hx.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：获取配置
 */
public class AppIdInfo implements Serializable {

    public String appId;


    public AppIdInfo(String appId) {
        this.appId = appId;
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
