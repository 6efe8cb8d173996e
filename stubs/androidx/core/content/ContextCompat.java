/*
 * Stand-in for AndroidX Core (androidx.core.content.ContextCompat), which no registry here
 * serves. Only the member the project calls, done on the platform's own API.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    /**
     * PERMISSION_GRANTED or PERMISSION_DENIED for this process, as the platform answers it.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission must be non-null");
        }
        // Every permission goes straight to the platform here, while AndroidX answers
        // POST_NOTIFICATIONS below Android 13 from the notification settings.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
