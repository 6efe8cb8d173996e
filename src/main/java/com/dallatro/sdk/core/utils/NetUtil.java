/*
 * Reads connectivity from ConnectivityManager's active NetworkInfo, which isNetworkConnected,
 * isWifiConnect and getNetworkType all obtain through activeNetwork. Wi-Fi strength, the serving
 * cell and the IP lookup are read separately. The state getters return their "none" value for a
 * missing service instead of throwing. getIpInfoSync does network I/O on the calling thread, so it
 * must stay off the main thread, where Android throws NetworkOnMainThreadException.
 */
package com.dallatro.sdk.core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network state for the reporter: connectivity, network type, Wi-Fi and cell signal, and a
 * blocking IP lookup.
 */
public class NetUtil {

    /** getNetworkType values. */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    /**
     * Returned for a connected network that is neither Wi-Fi nor mobile, such as Ethernet.
     */
    public static final int NETWORK_OTHER = 6;

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True when there is an active, connected network. A null context gives false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The Wi-Fi signal level on a 0..4 scale.
     */
    @SuppressWarnings("deprecation")
    public static int getWifiSignalLevel(Context context) {
        // Looked up on the application context, as the platform advises for WifiManager.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || wm.getConnectionInfo() == null) {
            return 0;
        }
        // With 5 levels, calculateSignalLevel maps an RSSI to 0..4, and a weaker RSSI gives a
        // lower level.
        return WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5);
    }

    /**
     * NETWORK_NONE, NETWORK_WIFI, or the mobile generation (2G..5G) of the active network.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Wi-Fi is checked first, so a Wi-Fi network never reports a mobile generation.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        // The subtype is a TelephonyManager NETWORK_TYPE_ constant. Only the listed 2G, 4G and 5G
        // types are named; every other mobile subtype, including UNKNOWN, counts as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is counted as 4G together with LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_3G;
        }
    }

    /**
     * The registered serving cell as cellId, mcc, mnc, lac and signal (level 0..4), for GSM and
     * LTE cells; null without fine location permission or when no cell is registered.
     */
    @SuppressLint("MissingPermission")
    public static Map<String, Object> getCellInfo(Context context) {
        // Reading cell info needs fine location, so without that permission the call is skipped
        // and null is returned.
        if (!PermissionsUtil.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cells = tm == null ? null : tm.getAllCellInfo();
            if (cells == null) {
                return null;
            }
            for (CellInfo cell : cells) {
                // Neighbour cells are skipped; only a cell the device is registered on is
                // reported.
                if (!cell.isRegistered()) {
                    continue;
                }
                Map<String, Object> map = new HashMap<>();
                // The LTE branch stores its tracking area code under the lac key, so both branches
                // fill the same keys.
                if (cell instanceof CellInfoLte) {
                    CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                    map.put("cellId", id.getCi());
                    map.put("mcc", id.getMccString());
                    map.put("mnc", id.getMncString());
                    map.put("lac", String.valueOf(id.getTac()));
                    map.put("signal", ((CellInfoLte) cell).getCellSignalStrength().getLevel());
                } else if (cell instanceof CellInfoGsm) {
                    CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                    map.put("cellId", id.getCid());
                    map.put("mcc", id.getMccString());
                    map.put("mnc", id.getMncString());
                    map.put("lac", String.valueOf(id.getLac()));
                    map.put("signal", ((CellInfoGsm) cell).getCellSignalStrength().getLevel());
                } else {
                    // A registered cell of any other type, such as WCDMA or NR, is skipped, and
                    // the search moves on to the next cell.
                    continue;
                }
                // The first registered LTE or GSM cell wins.
                return map;
            }
        } catch (Exception e) {
            // A SecurityException or an unsupported call lands here and yields null, like any
            // other failure.
            LogUtil.debug("getCellInfo: " + e.getMessage());
        }
        return null;
    }

    /**
     * GETs url on the calling thread and parses the body as JSON (text around the outermost
     * braces, such as a JSONP wrapper, is dropped). Returns null on any failure.
     */
    public static JSONObject getIpInfoSync(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read wait at most 5 seconds before throwing into the catch.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[2048];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            String body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            // Example: callback({"a":1}); yields the inner object. A body with no brace, or with
            // its last closing brace before its first opening one, gives null.
            int start = body.indexOf('{');
            int end = body.lastIndexOf('}');
            return start < 0 || end < start ? null : new JSONObject(body.substring(start, end + 1));
        } catch (Exception e) {
            LogUtil.debug("getIpInfoSync: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                // The disconnect runs on every path, so the connection is released even after an
                // early null return.
                conn.disconnect();
            }
        }
    }
}
