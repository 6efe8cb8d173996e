/*
 * Gathers device identifiers into the static idInfo on a worker thread and reports them as JSON.
 * init waits up to five seconds for the asynchronous MSA callback to set the OAID, then fills in
 * IMEI, MAC, Android id and platform. It then passes buildIdsJson's output to the listener. idInfo
 * is replaced at the start of each init, so readers between init and the listener call see a
 * partly filled object.
 */
package com.baidu.hx.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hx.device.DeviceInfo;
import com.dallatro.orion.sdk.main.BokeDeviceUtil;
import com.dallatro.sdk.core.listener.MsaIdsListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidHelper {

    public static DeviceInfo idInfo;

    public static DeviceInfo getIdInfo() {
        return idInfo;
    }

    public static void init(Context context, MsaIdsListener listener) {
        // With a null context or listener nothing runs, idInfo keeps its old value and the
        // listener is never called.
        if (context == null || listener == null) {
            return;
        }

        idInfo = new DeviceInfo();
        final CountDownLatch latch = new CountDownLatch(1);

        new Thread(new Runnable() {
            @Override
            public void run() {
                BokeDeviceUtil.getMsaIdInfoAsync(context, new MsaIdsListener() {
                    @Override
                    public void OnIdsAvalid(@NonNull String ids) {
                        try {
                            JSONObject idsJson = new JSONObject(ids);
                            // The OAID is kept only when support is present and true; otherwise it
                            // stays unset, and a non-boolean support throws JSONException, which
                            // is caught.
                            boolean support = !idsJson.isNull("support") && idsJson.getBoolean("support");
                            if (support) {
                                String oaid = idsJson.isNull("OAID") ? "" : idsJson.getString("OAID");
                                getIdInfo().setOaid(oaid);
                            }
                        } catch (JSONException jsonException) {
                            ReunionLog.printStackTrace(jsonException);
                        }

                        // Counting down outside the try releases the waiting thread even when the
                        // ids text fails to parse.
                        latch.countDown();
                    }
                });

                // Wait up to five seconds for the OAID before collecting the remaining ids
                try {
                    // The await result is ignored: after a timeout collection goes on without an
                    // OAID, and a late callback may set it after the listener already has the
                    // JSON.
                    latch.await(5L, TimeUnit.SECONDS);
                } catch (InterruptedException interruptedException) {
                    ReunionLog.printStackTrace(interruptedException);
                }

                String[] imei = BokeDeviceUtil.getIMEI(context);
                getIdInfo().setMuid(imei[0]);
                String mac = BokeDeviceUtil.getMac(context);
                if (!CommonUtil.isBlank(mac)) {
                    // For example "aa:bb" is stored as "AA:BB"; a blank value is stored unchanged.
                    mac = mac.toUpperCase();
                }

                getIdInfo().setMac(mac);
                getIdInfo().setAndroidId(BokeDeviceUtil.getAndroidId(context));
                getIdInfo().setPlatform(1);
                listener.OnIdsAvalid(getIdsJson());
            }
        }).start();
    }

    public static String getIdsJson() {
        return buildIdsJson();
    }

    public static DeviceInfo getDeviceInfo() {
        return idInfo;
    }

    public static String buildIdsJson() {
        if (idInfo == null) {
            return "";
        }

        // Null fields are left out, since JSONObject.put with a null value removes the key;
        // platform is never written.
        JSONObject json = new JSONObject();
        try {
            json.put("muid", idInfo.getMuid())
                .put("mac", idInfo.getMac())
                .put("oaid", idInfo.getOaid())
                .put("androidId", idInfo.getAndroidId());
            return json.toString();
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
            return "";
        }
    }
}
