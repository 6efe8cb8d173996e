/*
 * Shared two-outcome callback; success carries no data and failure carries only text.
 */
package com.lanrelor.reunion.core.listener;

/**
 * Plain success or failure of a request (sharing, web pages, downloads, certificate refresh).
 */
public interface ReunionListener {
    void onSuccess();

    void onFailed(String eventDesc);
}
