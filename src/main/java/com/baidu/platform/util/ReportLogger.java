/*
 * A thin wrapper over android.util.Log that fixes the tag at creation. Each getLogger call makes a
 * new instance.
 */
package com.baidu.platform.util;

import android.util.Log;

/**
 * The platform's tagged debug log.
 */
public class ReportLogger {

    private final String tag;

    private ReportLogger(String tag) {
        this.tag = tag;
    }

    /**
     * A logger that writes under the given tag.
     */
    public static ReportLogger getLogger(String tag) {
        return new ReportLogger(tag);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
