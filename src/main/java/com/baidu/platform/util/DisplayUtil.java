/*
 * Stateless helpers over the context's resources: pixel sizes from the display metrics and from
 * the system status-bar dimension, plus a check of whether an activity context is closing.
 */
package com.baidu.platform.util;

import android.app.Activity;
import android.content.Context;

/**
 * Screen sizes and unit conversions for the platform's views.
 */
public class DisplayUtil {

    /** Height of the screen in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        // For example, 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Height of the status bar in pixels, or -1 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 is the id getIdentifier gives for a name it does not find.
        return id == 0 ? -1 : context.getResources().getDimensionPixelSize(id);
    }

    /** True when the context is an activity that is finishing or destroyed. */
    public static boolean isActivityFinishing(Context context) {
        if (!(context instanceof Activity)) {
            // Any other context, such as the application context, counts as not finishing.
            return false;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }
}
