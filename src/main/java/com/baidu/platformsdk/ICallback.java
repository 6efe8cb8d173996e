/*
 * A generic result callback; T types the data each call hands back.
 */
package com.baidu.platformsdk;

/**
 * Result of a platform call: code 0 for success, with a message and the call's data.
 */
public interface ICallback<T> {
    void onCallback(int resultCode, String resultDesc, T data);
}
