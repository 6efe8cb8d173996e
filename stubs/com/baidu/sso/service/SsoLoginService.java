// Stand-in for the SSO app's bound service (the other app on the device that shares its signed-in
// passport account). It serves the com.baidu.sso.service.aidl.SsoService binder.
package com.baidu.sso.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sso.service.aidl.SsoCallback;
import com.baidu.sso.service.aidl.SsoService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers requestLogin with the device's passport session as JSON {uid, username, bduss}, or ""
 * when nobody is signed in.
 */
public class SsoLoginService extends Service {

    public static final String ACTION = "com.baidu.sso.service.ACTION_SSO_LOGIN";

    private final List<SsoCallback> callbacks = new ArrayList<>();

    private final SsoService.Stub binder = new SsoService.Stub() {
        @Override
        public void registerCallback(SsoCallback callback) {
            synchronized (callbacks) {
                callbacks.add(callback);
            }
        }

        @Override
        public void unregisterCallback(SsoCallback callback) {
            synchronized (callbacks) {
                callbacks.remove(callback);
            }
        }

        @Override
        public void requestLogin(String mode) throws RemoteException {
            SapiAccount account = SapiAccountManager.getInstance().getSession();
            String answer = "";
            if (account != null) {
                try {
                    answer = new JSONObject().put("uid", account.uid).put("username", account.username)
                            .put("bduss", account.bduss).toString();
                } catch (JSONException e) {
                    answer = "";
                }
            }
            List<SsoCallback> targets;
            synchronized (callbacks) {
                targets = new ArrayList<>(callbacks);
            }
            for (SsoCallback callback : targets) {
                callback.onResult(answer);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
