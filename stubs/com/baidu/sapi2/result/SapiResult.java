// Stand-in for the passport SDK's result (com.baidu.sapi2.result.SapiResult).
package com.baidu.sapi2.result;

/** A passport call's result code (0 = success) and message. */
public class SapiResult {

    private final int resultCode;
    private final String resultMsg;

    public SapiResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
