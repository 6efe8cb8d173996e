package app.model;

import app.core.base.BaseInfo;

/**
 * 无额外数据字段的响应
 */
public class ReservedInfo extends BaseInfo {
}
