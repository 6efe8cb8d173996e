/*
 * A singleton holding a weak reference to the game Activity and one Launcher. getActivity and
 * isFloatEnabled depend on setActivity having been given a live Activity, while the Launcher works
 * with whatever context it is passed.
 */
package com.baidu.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The platform's process-wide core: it knows the game activity the platform works over and
 * starts the platform's own screens.
 */
public class SdkCore {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SdkCore INSTANCE = new SdkCore();

    private WeakReference<Activity> activityRef;
    private final Launcher launcher = new Launcher();

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the game activity that the platform's windows and screens work over. The platform
     * holds it weakly, so a destroyed activity is not kept alive.
     */
    public void setActivity(Activity activity) {
        // Passing null unbinds the current activity.
        activityRef = activity == null ? null : new WeakReference<Activity>(activity);
    }

    /**
     * The bound game activity, or null when none is bound or it has been collected.
     */
    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * The floating window may be laid over the game while a bound activity is alive.
     */
    public boolean isFloatEnabled() {
        Activity activity = getActivity();
        // A finishing activity counts as gone, even though it is still referenced.
        return activity != null && !activity.isFinishing();
    }

    public Launcher getLauncher() {
        return launcher;
    }

    /**
     * Starts the platform's screens from any context.
     */
    public static class Launcher {

        /**
         * Starts the intent's activity with the given options (may be null). A context that is
         * not an activity has no task of its own, so the screen then opens in a new task.
         */
        public void launch(Context context, Intent intent, Bundle options) {
            if (!(context instanceof Activity)) {
                // The flag is added to the caller's Intent in place, so a reused Intent keeps it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent, options);
        }
    }
}
