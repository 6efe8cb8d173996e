/*
 * Share target ids are numbered 1 to 6 with no gaps. No constant uses 0, so 0 matches no target.
 */
package com.lanrelor.reunion.core.constant;

import androidx.annotation.Keep;

@Keep
public class ShareWay {

    public static final int WECHAT_FRIEND = 1;

    public static final int WECHAT_PYQ = 2;

    public static final int QQ_FRIEND = 3;

    public static final int QQ_ZONE = 4;

    public static final int SINA_WB = 5;

    public static final int DY_PUBLISH = 6;
}
