/*
 * Puts an activity into sticky immersive full-screen mode. It ORs six system UI visibility flags
 * and applies them to the window's decor view.
 */
package com.pelranor.common;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class SystemUiHelper {
    public static void hideSystemUi(Activity hostActivity){
        int vFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        vFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        vFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        vFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        vFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Sticky immersive mode lets a swipe reveal the bars briefly, and they hide again without
        // the flags being set anew.
        vFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        Log.i("Unity", "@log hideSystemUI");
        hostActivity.getWindow().getDecorView().setSystemUiVisibility(vFlags);
    }
}
