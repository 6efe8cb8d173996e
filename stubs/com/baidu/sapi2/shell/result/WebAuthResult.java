// Stand-in for the passport SDK's web sign-in result (com.baidu.sapi2.shell.result.WebAuthResult).
package com.baidu.sapi2.shell.result;

import com.baidu.sapi2.result.SapiResult;

/** The result a web or social sign-in hands to its WebAuthListener. */
public class WebAuthResult extends SapiResult {

    public WebAuthResult(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }
}
