/*
 * Single-method callback; the boolean carries the whole result, with no error detail.
 */
package com.lanrelor.reunion.core.listener;

/**
 * Called once when the asynchronous part of ReunionSDK.init ends; success is false when it ended on an exception.
 */
public interface InitFinishListener {
    void onInitFinish(boolean success);
}
