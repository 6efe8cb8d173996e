/*
 * Takes request settings in its constructor but keeps no fields or behaviour.
 */
package com.baidu.hx.request;

import org.json.JSONObject;

/**
 * 功能描述：请求配置项
 */
public class RequestConfig {

    public RequestConfig(String key, int iv, String encodeMethod, String signMethod, String signKey, JSONObject options) {
    }
}
