// Stand-in for the channel game SDK's result callback (com.baidu.gamesdk.IResponse), written from
// its callers in apiadapter.baidu.
package com.baidu.gamesdk;

/**
 * Receives the result of a facade call: 0 for success, a negative code otherwise.
 */
public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T data);
}
