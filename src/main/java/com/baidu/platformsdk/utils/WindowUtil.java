/*
 * A singleton that says whether the screen has a cutout: from the window's insets on Android 9 and
 * later, otherwise or additionally from NotchDetector.
 */
package com.baidu.platformsdk.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.pelranor.common.NotchDetector;

/**
 * Facts about the window the platform draws over.
 */
public class WindowUtil {

    private static final WindowUtil INSTANCE = new WindowUtil();

    private WindowUtil() {
    }

    public static WindowUtil getInstance() {
        return INSTANCE;
    }

    /**
     * True when the screen has a cutout (notch). From Android 9 the window's insets tell it once
     * the window is attached; otherwise, and on older systems, the vendor checks of
     * {@link NotchDetector#hasNotch} decide. A null window gives false.
     */
    public boolean isCutoutScreen(Window window) {
        if (window == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decor = window.getDecorView();
            // getRootWindowInsets is null until the decor view is attached, so an early call falls
            // through to NotchDetector.
            WindowInsets insets = decor == null ? null : decor.getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null) {
                return true;
            }
        }
        // Also reached on Android 9 and later when the insets show no cutout, so the vendor check
        // can still report a notch.
        return NotchDetector.hasNotch(window.getContext());
    }
}
