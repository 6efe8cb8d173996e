/*
 * Receives the answer to an ad-serving request: onSuccess with the result text, or onFail with a
 * code and a message.
 */
package com.dallatro.orion.sdk.core.module.ad;

/**
 * Result of an ad-serving request, such as the app update link.
 */
public interface AdServingCallback {

    void onSuccess(String result);

    void onFail(int code, String msg);
}
