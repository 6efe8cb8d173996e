// Stand-in for the platform sign-in service's task callback (com.baidu.platformsdk.api.BaseTaskCallback).
package com.baidu.platformsdk.api;

import android.content.Context;

/**
 * Result of a check task (prepareLogin, precheck), delivered on the UI thread with the context the
 * callback was made with.
 */
public abstract class BaseTaskCallback {

    final Context context;

    public BaseTaskCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(Context context);

    public abstract void onFailure(Context context, int errno, String msg);
}
