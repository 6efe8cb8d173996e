/*
 * Shows a short toast and skips a null context or an empty message.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a short toast; an empty message shows nothing.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        // TextUtils.isEmpty treats a null message as empty as well.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
