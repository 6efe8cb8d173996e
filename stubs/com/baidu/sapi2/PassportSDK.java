// Stand-in for the passport SDK's entry (com.baidu.sapi2.PassportSDK): third-party (WeChat, QQ)
// sign-in, written from ThirdPartyLoginFlow.
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.dto.WebSocialLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.SocialType;

/**
 * Signs in through a social app. No social app runs here, so the stand-in signs in that app's
 * account ("&lt;type&gt;_user" for the social type) as a passport session, and answers on the
 * main thread: beforeSuccess with the account, then onSuccess.
 */
public class PassportSDK {

    private static final PassportSDK INSTANCE = new PassportSDK();

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    public void loadThirdPartyLogin(WebAuthListener listener, WebSocialLoginDTO dto) {
        loadThirdPartyLogin(listener, dto.socialType);
    }

    public void loadThirdPartyLogin(final WebAuthListener listener, final SocialType type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (type == null) {
                    listener.onFailure(new WebAuthResult(-1, "no social type"));
                    return;
                }
                SapiAccount account = SapiAccountManager.getInstance()
                        .login(type.name().toLowerCase() + "_user");
                listener.beforeSuccess(account);
                listener.onSuccess(new WebAuthResult(0, ""));
            }
        });
    }
}
