/*
 * Launches an explicit activity in the com.baidu.gameplugin package for login and keeps the
 * caller's listener in the static callback field. token, uid, extras and unionId are static, so
 * every instance returned by create shares them. getToken and getUid read them back, and they
 * start as empty strings.
 */
package com.baidu.hx.login2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.baidu.hx.stub.Placeholder;

public class QQLoginManager {
    public static LoginListener callback;
    public static String token="";
    public static String uid="";
    public static String extras = "{}";
    public static String unionId="";
    public static QQLoginManager create(String appId,Context context){
        return new QQLoginManager();
    }

    public boolean isSupported(){
        return true;
    }


    public Placeholder newSession(){
        return new Placeholder();
    }
    public void onLogin(String s){

    }
    /**
     * Returns 1 once startActivity returns without throwing and 0 otherwise, such as when no
     * matching activity is installed; callback is assigned only on the success path.
     */
    public int startQQLogin(Activity activity, String pendingOrderNo, LoginListener listener) {
        try {
            Intent intent = new Intent();
            intent.setComponent(
                    new ComponentName("com.baidu.gameplugin", "com.baidu.gameplugin.QQLoginActivity")
            );
            intent.putExtra("mypackage",activity.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            callback = listener;
            return 1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }


    public void onLoginResult(String s,String pendingOrderNo){

    }
    public String getToken() {
        return QQLoginManager.token;
    }

    public String getUid() {
        return QQLoginManager.uid;
    }
}
