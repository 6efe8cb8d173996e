/*
 * Base for server replies: parse reads the integer "ret" into code and "msg" into message; optInt
 * and optString give 0 and an empty string when a key is missing.
 */
package com.baidu.hx.api2;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class ApiResponse implements Serializable {

    private int code;
    private String message;

    public String getMessage() {
        return message;
    }

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) return;
        code = jsonObject.optInt("ret");
        message = jsonObject.optString("msg");
    }

    public int getCode() {
        return code;
    }

}
