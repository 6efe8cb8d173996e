/*
 * Adds no fields or parsing to ApiResponse, so only the base class's handling applies.
 */
package com.baidu.hx.response2;

import com.baidu.hx.api2.ApiResponse;

/**
 * 解析API请求的返回，无data字段
 */
public class PlainResponse extends ApiResponse {

    public PlainResponse() {
    }

}
