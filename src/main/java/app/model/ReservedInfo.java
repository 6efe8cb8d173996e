package app.model;

import com.baidu.hx.api2.ApiResponse;

/**
 * 无额外数据字段的响应
 */
public class ReservedInfo extends ApiResponse {
}
