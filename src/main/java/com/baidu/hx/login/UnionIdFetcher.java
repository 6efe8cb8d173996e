package com.baidu.hx.login;

import android.content.Context;

import com.baidu.hx.login2.LoginListener;
import com.baidu.hx.login2.QQLoginManager;
import com.baidu.hx.stub.Placeholder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes the stored unionid to the listener.
 */
public class UnionIdFetcher {

    public UnionIdFetcher(Context ctx, Placeholder extras) {}

    /**
     * Reports QQLoginManager.unionId as the unionid, spliced into JSON text. If that text does not
     * parse, the exception is printed and the listener is not called.
     */
    public void fetch(LoginListener listener) {
        try {
            listener.onComplete(new JSONObject("{\"unionid\":\"" + QQLoginManager.unionId + "\"}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
