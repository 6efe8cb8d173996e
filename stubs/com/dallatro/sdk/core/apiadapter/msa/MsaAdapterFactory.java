/*
 * Stand-in for the "msa" module: the adapter in front of the device-id (OAID) SDK, which no
 * package registry serves. It answers that the device does not support OAID, and accepts a
 * well-formed PEM certificate.
 */
package com.dallatro.sdk.core.apiadapter.msa;

import android.content.Context;
import android.util.Base64;

import com.dallatro.sdk.core.apiadapter.IAdapterFactory;
import com.dallatro.sdk.core.listener.MsaIdsListener;

import org.json.JSONObject;

public class MsaAdapterFactory implements IAdapterFactory, IAdapterFactory.MsaAdapter {

    @Override
    public MsaAdapter adtMsa() {
        return this;
    }

    /**
     * True for PEM text: a -----BEGIN x----- line, a Base64 body that decodes to bytes, and the
     * matching -----END x----- line.
     */
    @Override
    public boolean initCert(Context context, String pemCert) {
        if (pemCert == null) {
            return false;
        }
        String pem = pemCert.trim();
        int headEnd = pem.indexOf("-----", 11);
        if (!pem.startsWith("-----BEGIN ") || headEnd < 0) {
            return false;
        }
        String label = pem.substring(11, headEnd);
        String footer = "-----END " + label + "-----";
        if (!pem.endsWith(footer)) {
            return false;
        }
        String body = pem.substring(headEnd + 5, pem.length() - footer.length()).replaceAll("\\s", "");
        try {
            return !body.isEmpty() && Base64.decode(body, Base64.DEFAULT).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public String getMsaIdInfoSync(Context context) {
        try {
            return new JSONObject().put("support", false).put("OAID", "").toString();
        } catch (Exception e) {
            return "{\"support\":false,\"OAID\":\"\"}";
        }
    }

    @Override
    public void getMsaIdInfoAsync(Context context, MsaIdsListener listener) {
        if (listener != null) {
            listener.OnIdsAvalid(getMsaIdInfoSync(context));
        }
    }
}
