/*
 * Stand-in for AndroidX Core (androidx.core.app.ActivityCompat), which no registry here serves.
 * Only the member the project calls, done on the platform's own API.
 */
package androidx.core.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {

    /**
     * Asks the platform for the permissions; the answer arrives in the activity's
     * onRequestPermissionsResult. Before Android 6 permissions are granted at install, so there is
     * nothing to ask.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below Android 6 this does nothing, while AndroidX still reports the current grants to an
        // activity that implements its result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
