// Stand-in for the passport SDK's sign-in listener (com.baidu.sapi2.shell.listener.WebAuthListener).
package com.baidu.sapi2.shell.listener;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.result.SapiResult;

/** Gets the signed-in account first, then success or failure. */
public interface WebAuthListener {
    void beforeSuccess(SapiAccount account);

    void onSuccess(SapiResult result);

    void onFailure(SapiResult result);
}
