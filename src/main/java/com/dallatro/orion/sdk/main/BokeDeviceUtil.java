/*
 * Static device-id getters kept through shrinking by @Keep. OAID info is fetched through the
 * optional msa adapter from AdapterFactoryRegistry. When that module is absent or answers empty,
 * NO_MSA_INFO is returned instead. getOAID parses that JSON into a two-element array, and the
 * other getters pass straight through to DeviceUtil.
 */
package com.dallatro.orion.sdk.main;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dallatro.sdk.core.apiadapter.AdapterFactoryRegistry;
import com.dallatro.sdk.core.apiadapter.IAdapterFactory;
import com.dallatro.sdk.core.listener.MsaIdsListener;
import com.dallatro.sdk.core.utils.DeviceUtil;

import org.json.JSONObject;

/**
 * Public device-id getters of the reporter. The OAID comes from the "msa" module when it is
 * packaged; without it the device counts as not supporting OAID.
 */
public class BokeDeviceUtil {

    /** The id info reported when no "msa" module is present. */
    static final String NO_MSA_INFO = "{\"support\":false,\"OAID\":\"\"}";

    private static IAdapterFactory.MsaAdapter msa() {
        // The registry loads the module's factory on its first lookup and gives null when the
        // class is not packaged, so a null here means no module.
        IAdapterFactory factory = AdapterFactoryRegistry.get("msa");
        return factory == null ? null : factory.adtMsa();
    }

    /**
     * The OAID id info as JSON ({"support":..,"OAID":..}), never null. Blocks until the id SDK
     * answers.
     */
    @Keep
    public static String getMsaIdInfoSync(Context context) {
        IAdapterFactory.MsaAdapter msa = msa();
        String info = msa == null ? null : msa.getMsaIdInfoSync(context);
        // An empty or null answer from the module is treated the same as having no module.
        return TextUtils.isEmpty(info) ? NO_MSA_INFO : info;
    }

    /**
     * Delivers the OAID id info to listener exactly once (at once when no "msa" module is present).
     */
    @Keep
    public static void getMsaIdInfoAsync(Context context, MsaIdsListener listener) {
        // With a null listener there is nothing to deliver, so the module is not even looked up.
        if (listener == null) {
            return;
        }
        IAdapterFactory.MsaAdapter msa = msa();
        if (msa == null) {
            // Delivered synchronously on the caller's thread, before this method returns.
            listener.OnIdsAvalid(NO_MSA_INFO);
            return;
        }
        // From here, the timing and the thread of delivery depend on the module.
        msa.getMsaIdInfoAsync(context, listener);
    }

    /**
     * Reads {support (Boolean), OAID (String)} from id info JSON; unreadable info gives
     * {false, ""}.
     */
    public static Object[] getOAID(String msaIdInfo) {
        try {
            JSONObject json = new JSONObject(msaIdInfo);
            // For example, {"support":true,"OAID":"x"} gives {true, "x"}. Missing keys fall back
            // to false and "".
            return new Object[]{json.optBoolean("support", false), json.optString("OAID", "")};
        } catch (Exception e) {
            // Null or malformed input lands here because every exception is caught.
            return new Object[]{false, ""};
        }
    }

    @Keep
    public static String[] getIMEI(Context context) {
        return DeviceUtil.getIMEI(context);
    }

    @Keep
    public static String getIMSI(Context context) {
        return DeviceUtil.getIMSI(context);
    }

    @Keep
    public static String getMac(Context context) {
        return DeviceUtil.getMac(context);
    }

    @Keep
    public static String getAndroidId(Context context) {
        return DeviceUtil.getAndroidId(context);
    }
}
