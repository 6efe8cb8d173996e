package com.pelranor.common;

import android.app.Activity;
import android.util.Log;

public class SystemUiHelper {
    public static void hideSystemUi(Activity hostActivity){
        // Each raw value matches the View.SYSTEM_UI_FLAG constant named beside it, so the combined
        // value is 0x1706.
        int vFlags = 0x0100; //SYSTEM_UI_FLAG_LAYOUT_STABLE
        vFlags |= 0x0200; //SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        vFlags |= 0x0400; //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        vFlags |= 0x0002; //SYSTEM_UI_FLAG_HIDE_NAVIGATION
        vFlags |= 0x0004; //SYSTEM_UI_FLAG_FULLSCREEN
        vFlags |= 0x1000; //SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        Log.i("Unity", "@log hideSystemUI");
        hostActivity.getWindow().getDecorView().setSystemUiVisibility(vFlags);
    }
}
