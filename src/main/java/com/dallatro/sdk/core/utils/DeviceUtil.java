/*
 * Gathers build facts, identifiers, and screen, locale, sensor, storage and battery readings from
 * the platform, with one static getter per fact and no shared state. The identifier getters first
 * check READ_PHONE_STATE through PermissionsUtil, and the location getters check
 * ACCESS_FINE_LOCATION. They return an empty value instead of throwing, so a report can be built
 * field by field in any order. The telephony, location and Android ID getters return an empty
 * value for a null context; most other getters dereference the context directly.
 */
package com.dallatro.sdk.core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts for the report's device section. Values that need a permission the app lacks, or
 * that the OS no longer hands out (IMEI, serial and IMSI from Android 10 on), read as "" or 0.
 */
public class DeviceUtil {

    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The supported ABIs, most preferred first, joined with commas.
     */
    public static String getSupportAbis() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    private static boolean canReadPhoneState(Context context) {
        return PermissionsUtil.checkPermissions(context, Manifest.permission.READ_PHONE_STATE);
    }

    private static TelephonyManager telephony(Context context) {
        // A null context yields null, so callers can fold the no-context case into their
        // null-manager check.
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The IMEIs of slots 0 and 1, always two entries ("" where unreadable).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String[] getIMEI(Context context) {
        // Both slots start as "", so an exception on one slot leaves that entry empty while the
        // other slot may still be filled.
        String[] ids = {"", ""};
        TelephonyManager tm = telephony(context);
        // Without the permission the getImei calls are skipped entirely, and the result is two
        // empty strings.
        if (tm == null || !canReadPhoneState(context)) {
            return ids;
        }
        for (int slot = 0; slot < 2; slot++) {
            try {
                // Each slot is tried on its own; a one-slot device, or an OS that refuses the
                // call, throws or returns null for that slot only.
                String imei = tm.getImei(slot);
                ids[slot] = imei == null ? "" : imei;
            } catch (Exception e) {
                LogUtil.debug("getImei(" + slot + "): " + e.getMessage());
            }
        }
        return ids;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial(Context context) {
        if (!canReadPhoneState(context)) {
            return "";
        }
        try {
            // Build.getSerial can throw even when the permission is granted, and the catch turns
            // that into "".
            return Build.getSerial();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null || !canReadPhoneState(context)) {
            return "";
        }
        try {
            // No SIM gives null, which is mapped to "".
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The hardware address of wlan0 as AA:BB:..., or "" when there is none.
     */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is examined, ignoring case. The loop ends at the
                // first match, whether or not it has an address.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte prints as two uppercase hex digits. For a negative byte, %02X
                    // prints its low 8 bits, so -1 becomes FF.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.debug("getMac: " + e.getMessage());
        }
        // Reached when no interface is named wlan0 or when the enumeration throws.
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The display size in pixels (width, height).
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The width and height follow the current orientation, so they swap when the device
        // rotates.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * True when the activity's window reports a display cutout. Other contexts have no window and
     * give false.
     */
    public static boolean isScreenNotch(Context context) {
        // A non-Activity context, or an Activity without a window, returns false before any inset
        // lookup.
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return false;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        // Root insets are null until the decor view is attached, so calling this before the window
        // is shown gives false.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * The SIM operator: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or another.
     */
    public static int getCarrier(Context context) {
        TelephonyManager tm = telephony(context);
        // getSimOperator returns the SIM's MCC+MNC as digits. No SIM, or no telephony service,
        // gives "" or null, and both return 0.
        String op = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(op)) {
            return 0;
        }
        // Codes are matched as whole strings, so any code not listed falls to the default 0.
        // Example: "46001" returns 2.
        switch (op) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The default time zone's current offset from UTC in whole hours.
     */
    public static int getTimezoneOffset() {
        // getOffset includes daylight saving at the current instant. Integer division truncates
        // toward zero, so +5:30 gives 5 and -3:30 gives -3.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    /**
     * True when fine location is granted and the GPS provider is on.
     */
    public static boolean getLocationByGps(Context context) {
        // Checks only that the GPS provider is switched on, not that a fix exists.
        if (!PermissionsUtil.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The last known GPS (else network) location, or null without permission or fix.
     */
    @SuppressLint("MissingPermission")
    public static Location getLocation(Context context) {
        if (!PermissionsUtil.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // GPS is preferred, and the network provider is consulted only when GPS has no cached fix.
        // Neither call requests a new fix.
        return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The UI language as a BCP 47 tag, e.g. zh-CN.
     */
    public static String getLanguage(Context context) {
        // Index 0 of the locale list is the user's first preferred locale.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.toLanguageTag();
    }

    /**
     * The battery charge in percent.
     */
    public static int getBattery(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // Returns 0 when the battery service is missing.
        return bm == null ? 0 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * {available RAM, total RAM} in bytes.
     */
    public static long[] getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the activity service is missing, the unfilled MemoryInfo is returned as it is, with
        // both values 0.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return new long[]{info.availMem, info.totalMem};
    }

    /**
     * {available, total} bytes of the internal data partition.
     */
    public static long[] getInternalDiskInfo() {
        try {
            // Any exception from StatFs yields {0, 0}.
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return new long[]{stat.getAvailableBytes(), stat.getTotalBytes()};
        } catch (Exception e) {
            return new long[]{0L, 0L};
        }
    }

    /**
     * The gyroscope as "vendor name", or "" when the device has none.
     */
    public static String getSensorInfoOnce(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Only the default gyroscope is described.
        Sensor gyro = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        return gyro == null ? "" : gyro.getVendor() + " " + gyro.getName();
    }

    /**
     * The system HTTP user agent (the http.agent property).
     */
    public static String getUserAgent(Context context) {
        // The context is unused; the value comes from the JVM system property, and is "" when that
        // property is unset.
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }
}
