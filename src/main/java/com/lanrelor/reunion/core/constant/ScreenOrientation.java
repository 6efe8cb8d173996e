/*
 * Only two orientation codes exist, 1 and 2; 0 is not defined.
 */
package com.lanrelor.reunion.core.constant;

import androidx.annotation.Keep;

@Keep
public class ScreenOrientation {

    // 横屏
    public static final int LAND = 1;

    // 竖屏
    public static final int PORT = 2;
}
