/*
 * init accepts a Context and does nothing, so calling it has no effect.
 */
package com.pelranor.common;

import android.content.Context;

public class StartupHelper {
    
    public static void init(Context context) {
    }
}
