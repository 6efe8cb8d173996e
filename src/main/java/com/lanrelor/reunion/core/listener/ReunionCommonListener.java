/*
 * Single callback without arguments or a failure path; only completion is reported.
 */
package com.lanrelor.reunion.core.listener;

/**
 * A step that only reports that it has finished (SDK init, certificate init, splash).
 */
public interface ReunionCommonListener {
    void onFinish();
}
