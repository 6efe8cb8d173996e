/*
 * Takes request parameters in its constructor but stores none and has no methods.
 */
package com.baidu.hx.request;

import org.json.JSONObject;

/**
 * 功能描述：请求参数
 */
public class RequestParams {

    public RequestParams(String seqId, String imei, int appId, int gameId, int channelId, int opId, int posId, String sign, JSONObject data) {
    }
}
