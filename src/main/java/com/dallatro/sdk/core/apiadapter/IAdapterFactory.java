package com.dallatro.sdk.core.apiadapter;

import android.content.Context;

import com.dallatro.sdk.core.listener.MsaIdsListener;

/**
 * A factory for the adapters of an optional third-party module, found through
 * {@link AdapterFactoryRegistry} by the module's name.
 */
public interface IAdapterFactory {

    /**
     * The device-id (OAID) adapter of the "msa" module.
     */
    MsaAdapter adtMsa();

    /**
     * Access to the device-id SDK. The id info is a JSON string with at least "support" (whether
     * the device provides an OAID) and "OAID" (the id, "" when there is none).
     */
    interface MsaAdapter {

        /**
         * Hands the app's certificate (PEM text) to the id SDK. True when it was accepted.
         */
        boolean initCert(Context context, String pemCert);

        /**
         * The id info, never null.
         */
        String getMsaIdInfoSync(Context context);

        /**
         * Delivers the id info to listener, always exactly once.
         */
        void getMsaIdInfoAsync(Context context, MsaIdsListener listener);
    }
}
