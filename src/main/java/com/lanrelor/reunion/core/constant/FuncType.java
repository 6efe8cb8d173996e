package com.lanrelor.reunion.core.constant;

import androidx.annotation.Keep;

/**
 * Reordering these entries changes their ordinal() values.
 */
@Keep
public enum FuncType {
    FLOAT_VIEW,   // 打开悬浮球
    FLOAT_HIDE,   // 关闭悬浮球
    OPEN_PERSONAL_CENTER, // 打开个人中心
    REGISTER_ACCOUNT, // 注册账号
    EXCHANGE_ACCOUNT, // 切换账号
}
