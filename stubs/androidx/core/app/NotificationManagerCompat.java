/*
 * Stand-in for AndroidX Core (androidx.core.app.NotificationManagerCompat), which no registry
 * here serves. Only the members the project calls, done on the platform's own API.
 */
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationManagerCompat {
    private final NotificationManager notificationManager;

    private NotificationManagerCompat(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    /**
     * Whether the user lets this app post notifications. Before Android 7 the platform has no
     * such query, and notifications count as enabled.
     */
    public boolean areNotificationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return notificationManager.areNotificationsEnabled();
        }
        // Below Android 7 this always answers true, while AndroidX reads the notification app-op
        // there from Android 4.4 up.
        return true;
    }
}
