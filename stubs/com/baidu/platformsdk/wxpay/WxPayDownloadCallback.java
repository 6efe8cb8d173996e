// Stand-in for the WeChat plugin's download callback (com.baidu.platformsdk.wxpay.WxPayDownloadCallback).
package com.baidu.platformsdk.wxpay;

/** state 0: the plugin apk was saved; other states: the download failed, with a message. */
public interface WxPayDownloadCallback {
    void onResult(int state, String message);
}
