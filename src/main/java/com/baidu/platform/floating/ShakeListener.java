package com.baidu.platform.floating;

/**
 * Told by {@link ShakeDetector} when the device is shaken hard.
 */
public interface ShakeListener {

    /**
     * Called on the main thread once per strong shake.
     */
    void onShake();
}
