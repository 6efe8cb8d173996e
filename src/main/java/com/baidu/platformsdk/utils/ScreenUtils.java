package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Screen sizes and unit conversions for the platform's views.
 */
public class ScreenUtils {

    /** Height of the screen in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp to pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
