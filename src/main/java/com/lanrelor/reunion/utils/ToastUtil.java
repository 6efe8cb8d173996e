/*
 * Shows short toasts from any thread; a null context is logged and nothing is shown.
 */
package com.lanrelor.reunion.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts for the SDK's own messages. A toast needs the main thread, so a call from another
 * thread is posted there.
 */
public class ToastUtil {

    /** Shows the string resource resId as a short toast. */
    public static void showToast(final Context context, final int resId) {
        if (context == null) {
            ReunionLog.error("showToast fail, context is null!");
            return;
        }
        // Comparing loopers tells whether the caller is on the main thread. A thread without a
        // looper gets null here, so it takes the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
