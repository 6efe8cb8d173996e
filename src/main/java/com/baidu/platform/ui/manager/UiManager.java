/*
 * A process-wide singleton holds callbacks back behind a one-way init flag. The flag and the
 * pending list share one lock, so a callback added while onInit runs is either copied into its
 * batch or sees the flag set and is posted itself; none is lost or run twice. Callbacks run
 * outside the lock, each as its own message on the main looper.
 */
package com.baidu.platform.ui.manager;

import android.content.Context;
import android.os.Handler;

import com.baidu.platform.floating.SuspensionWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the platform UI's init state. Callbacks added before the init are held and run, in the
 * order added, once {@link #onInit(Context)} marks it done; callbacks added after it run at once.
 * Every callback runs on the main thread.
 */
public class UiManager {

    private static final UiManager INSTANCE = new UiManager();

    private final List<SuspensionWindow.InitCallback> pending = new ArrayList<SuspensionWindow.InitCallback>();
    private boolean initialized = false;

    private UiManager() {
    }

    public static UiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the callback on the main thread once the platform UI is initialised.
     */
    public void addInitCallback(Context context, final SuspensionWindow.InitCallback callback) {
        // A null callback is dropped here, so post never has to check for one.
        if (callback == null) {
            return;
        }
        synchronized (this) {
            if (!initialized) {
                pending.add(callback);
                return;
            }
        }
        // Posted outside the lock. The handler queues it even when the caller is already on the
        // main thread, so it never runs inside this call.
        post(context, callback);
    }

    /**
     * Marks the platform UI initialised and runs the held callbacks.
     */
    public void onInit(Context context) {
        List<SuspensionWindow.InitCallback> callbacks;
        synchronized (this) {
            initialized = true;
            // Copied and cleared under the lock, so a second onInit finds nothing to run again.
            callbacks = new ArrayList<SuspensionWindow.InitCallback>(pending);
            pending.clear();
        }
        for (SuspensionWindow.InitCallback callback : callbacks) {
            post(context, callback);
        }
    }

    private void post(Context context, final SuspensionWindow.InitCallback callback) {
        // A new handler per call, on the context's main looper. The context is used only to reach
        // that looper.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInit();
            }
        });
    }
}
