/*
 * Reports whether the device screen has a notch by asking three vendor-specific probes in turn and
 * returning true on the first one that says so. Two probes load a class by name through the
 * context's class loader and call one of its methods by reflection. The third queries a
 * PackageManager system feature. Each probe catches every exception and throwable and answers
 * false, so a device without a given vendor API falls through to the next probe.
 */
package com.pelranor.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Method;

public class NotchDetector {

    public static boolean hasNotch(Context context) {

        // A null context means no probe can run, so the answer is false.
        if (context == null) {
            Log.i("Unity", "IsHasNotch mContext Is null");
            return false;
        }

        if (hasHuaweiNotch(context)) {
            return true;
        }
        if (hasOppoNotch(context)) {
            return true;
        }
        if (hasFtNotch(context)) {
            return true;
        }

        return false;
    }

    public static boolean hasHuaweiNotch(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if(hwNotchSizeUtil != null)
            {
                // Scans the declared methods for the first one whose name matches ignoring case.
                // It invokes that method with no arguments, using the Class object as receiver,
                // and unboxes the result to boolean.
                Method[] methods = hwNotchSizeUtil.getDeclaredMethods();
                if( methods != null)
                {

                    for(int i =0; i < methods.length; i ++) {

                        Method method = methods[i];
                        String methodName = method.getName();
                        if (methodName.equalsIgnoreCase("hasNotchInScreen"))
                        {
                            return (boolean) method.invoke(hwNotchSizeUtil);
                        }
                    }

                }
            }

        } catch (ClassNotFoundException e) {
            Log.e("Unity", "hasNotchInScreen ClassNotFoundException");

        } catch (Exception e) {
            Log.e("Unity", "hasNotchInScreen Exception");
        } catch (Throwable e) {
        }
        return false;
    }


    public static  boolean hasOppoNotch(Context context) {
        boolean ret = false;
        try {
            PackageManager pm = context.getPackageManager();
            // A feature name the device does not declare yields false rather than an exception.
            ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.e("Unity", "IsOppoNotch: exception");
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return ret;
    }

    public static boolean hasFtNotch(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            if(ftFeature != null)
            {
                Method[] methods = ftFeature.getDeclaredMethods();
                if( methods != null)
                {

                    for(int i =0; i < methods.length; i ++) {

                        Method method = methods[i];
                        String methodName = method.getName();
                        if (methodName.equalsIgnoreCase("isFeatureSupport"))
                        {
                            // Same reflective lookup as the Huawei probe, but the method is called
                            // with the single int argument 0x00000020.
                            return (boolean) method.invoke(ftFeature, 0x00000020);
                        }
                    }
                }
            }

        } catch (ClassNotFoundException e) {
            Log.e("Unity", "hasNotchInScreen ClassNotFoundException");

        } catch (Exception e) {
            Log.e("Unity", "hasNotchInScreen Exception");
        } catch (Throwable e) {
        }
        return false;
    }
}
