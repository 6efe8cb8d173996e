/*
 * Callback that hands the device-id JSON to the caller; it is the asynchronous result path of the
 * id adapter.
 */
package com.dallatro.sdk.core.listener;

import androidx.annotation.NonNull;

/**
 * Receives the device ids (OAID and related) as a JSON string, e.g. {"support":false,"OAID":""}.
 */
public interface MsaIdsListener {

    void OnIdsAvalid(@NonNull String idInfo);
}
