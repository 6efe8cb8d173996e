/*
 * A single static entry point that ties binding the core's activity to the UI's init step.
 */
package com.baidu.platform.util;

import android.app.Activity;
import android.content.Context;

import com.baidu.platform.SdkCore;
import com.baidu.platform.ui.manager.UiManager;

/**
 * Finishes the platform's setup over a game screen.
 */
public class SdkInitHelper {

    /**
     * Binds the activity (when the context is one) to {@link SdkCore} and marks the platform UI
     * initialised, which runs the callbacks waiting in {@link UiManager}.
     */
    public static void init(Context context) {
        if (context instanceof Activity) {
            // A non-activity context skips the binding but still completes the init.
            SdkCore.getInstance().setActivity((Activity) context);
        }
        // Runs after the binding, so held callbacks are posted once SdkCore already has the
        // activity.
        UiManager.getInstance().onInit(context);
    }
}
