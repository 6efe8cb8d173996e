/*
 * Runs once at process start and initializes the Orion SDK first, then ReunionSDK with this
 * package name. An Exception from super.onCreate or from either SDK is logged rather than thrown.
 */
package com.lanrelor.reunion;

import android.app.Application;

import androidx.annotation.Keep;

import com.dallatro.orion.sdk.main.BokeOrion;
import com.lanrelor.reunion.utils.ReunionLog;

@Keep
public class ReunionSdkApplication extends Application {

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            BokeOrion.onApplicationCreate(this);
            ReunionSDK.initApplication(this, getPackageName());
        } catch (Exception e) {
            ReunionLog.error("ReunionSdkApplication is error! error:" + e.getMessage());
        }
    }
}
