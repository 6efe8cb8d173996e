/*
 * Tries a single sign-on login through a separate service that is found by an intent action. start
 * resolves and binds that service, then arms a 3-second timeout on a main-looper Handler. Once
 * connected, the connection registers an AIDL callback and requests login using the static
 * ssoMode. The attempt ends with whichever comes first: the service result, a bind or call
 * failure, or the timeout. The outcome goes to the LoginCallback on the main thread, and the
 * finished flag stops any later outcome from reaching it. release then removes the timeout and
 * unbinds on the main thread, while cancel suppresses delivery and cleans up straight away.
 */
package com.baidu.platformsdk.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.Logger;
import com.baidu.sso.service.aidl.SsoCallback;
import com.baidu.sso.service.aidl.SsoService;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.List;

/**
 * 本地SSO登录帮助类
 */
public class SsoLoginHelper {
    
    /**
     * This callback gets at most one onResult or onEmptyResult per attempt, and gets none if it is
     * null or cancel came first.
     */
    public LoginCallback callback;
    public Context context;
    
    public String tag;
    /**
     * finished is set only in the deliver methods. start never resets finished or cancelled, so
     * once they are set they also block delivery for any later start on the same instance.
     */
    public boolean finished;
    public boolean cancelled;
    public Handler handler;
    
    /**
     * Because this field is static, every helper instance sends the same mode to requestLogin.
     */
    public static String ssoMode = "0";
    /**
     * This is non-null only while a bind is outstanding. cleanup nulls it, so unregistering and
     * unbinding happen at most once.
     */
    public SsoServiceConnection connection;
    public SsoTimeoutTask timeoutTask;
    
    /**
     * The remote service calls this binder stub on a binder thread. That is why onResult goes
     * through postResult, postEmpty and release instead of touching state directly.
     */
    public class SsoResultCallback extends SsoCallback.Stub {
        
        private SsoResultCallback() {}
        
        @Override
        public void onResult(String data) {
            
            Logger.debug(SsoLoginHelper.class.getSimpleName(), "SSO: " + tag + ", Result:" + data);
            
            JSONObject result = null;
            
            // A null payload is treated as blank text and ends in an empty result.
            data = data != null ? data.trim() : "";
            
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONTokener tokener = new JSONTokener(data);
                    Object value = tokener.nextValue();
                    // Success needs a top-level JSON object with no error_code key. For example,
                    // {"error_code":1} or a JSON array falls through to postEmpty.
                    if (value instanceof JSONObject) {
                        result = (JSONObject) value;
                        if (!result.has("error_code")) {
                            postResult(result);
                            release();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(SsoLoginHelper.class.getSimpleName(), "SSO: " + tag + ", service connect exception: " + e.getMessage());
                }
            }
            
            // This is reached on blank input, non-object JSON, an object carrying error_code, or
            // any parse exception.
            postEmpty();
            release();
        }
    }
    
    public class SsoServiceConnection implements ServiceConnection {
        
        /**
         * start sets owner right after construction. Every callback here dereferences it.
         */
        public SsoLoginHelper owner;
        
        public SsoService service;
        public SsoCallback.Stub callback;
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.debug(SsoLoginHelper.class.getSimpleName(), "SSO: " + owner.tag + ", service connected.");
            
            service = SsoService.Stub.asInterface(binder);
            try {
                // The stub is created once per connection and reused if the service connects
                // again, so unbind unregisters the same stub that was registered.
                if (callback == null) {
                    callback = owner.new SsoResultCallback();
                }
                service.registerCallback(callback);
                service.requestLogin(ssoMode);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(SsoLoginHelper.class.getSimpleName(), "SSO: " + owner.tag + ", service connect exception: " + e.getMessage());
                
                owner.postEmpty();
                owner.release();
            }
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(SsoLoginHelper.class.getSimpleName(), "SSO: " + owner.tag + ", service disconnected.");
            // This only drops the proxy. The attempt stays open, and the timeout still fires if no
            // result has arrived.
            service = null;
        }
        
        /**
         * 注销Service上的回调
         */
        public void unbind() {
            // This is skipped if the service never connected or has disconnected, because there is
            // no proxy to call.
            if (service != null) {
                try {
                    service.unregisterCallback(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public class SsoTimeoutTask implements Runnable {
        
        public SsoLoginHelper owner;
        
        @Override
        public void run() {
            Logger.debug(SsoLoginHelper.class.getSimpleName(), "SSO: " + owner.tag + ", Result: service time out.");
            // The field is cleared before release, so cleanup skips removeCallbacks for the task
            // that is already running.
            owner.timeoutTask = null;
            
            owner.postEmpty();
            owner.release();
        }
    }
    
    /**
     * 传递结果
     */
    private void postResult(final JSONObject result) {
        // With no callback nothing is posted, but the callers still call release separately.
        if (callback != null) {
            // On the main thread the result is delivered inline; otherwise it is posted through
            // handler. Either way, the finished check and the callback run on the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliverResult(result);
            }
            else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(result);
                    }
                });
            }
        }
    }
    
    /**
     * 传递「空」结果
     */
    private void postEmpty() {
        if (callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliverEmpty();
            }
            else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverEmpty();
                    }
                });
            }
        }
    }
    
    /**
     * 传递JSON结果，在UI线程中调用
     */
    private void deliverResult(JSONObject result) {
        // The first delivery wins. For example, if a result's deliverResult is already queued when
        // the 3000 ms timeout fires, the timeout's deliverEmpty finds finished set and returns
        // here.
        if (finished) {
            return;
        }
        finished = true;
        // A cancelled attempt is still marked finished, so nothing is delivered afterwards.
        if (callback != null && !cancelled) {
            callback.onResult(result);
        }
    }
    
    /**
     * 传递「空」结果，在UI线程中调用
     */
    private void deliverEmpty() {
        if (finished) {
            return;
        }
        finished = true;
        if (callback != null && !cancelled) {
            callback.onEmptyResult();
        }
    }
    
    /**
     * 释放资源，可在工作线程中调用
     */
    private void release() {
        // Removing the timeout and unbinding are done on the main looper, the same thread that
        // delivery uses.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cleanup();
        }
        else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cleanup();
                }
            });
        }
    }
    
    /**
     * 释放资源，在UI线程中调用
     */
    private void cleanup() {
        if (timeoutTask != null) {
            // This drops a timeout that has not fired yet, so it cannot post a second, empty
            // outcome.
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        if (connection != null) {
            // The callback is unregistered before unbinding. Exceptions here, such as unbinding a
            // connection that is no longer registered, are caught so that connection is still
            // nulled.
            try {
                connection.unbind();
                context.unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            connection = null;
        }
    }
    
    /**
     * 取消登录
     */
    public void cancel() {
        // cancelled is set before cleanup, so a delivery already posted to handler is dropped
        // inside deliverResult or deliverEmpty.
        cancelled = true;
        cleanup();
    }

    /**
     * Starts the SSO attempt: binds the SSO app's service, found by its action, and gives it 3 s
     * to answer. With no SSO app on the device, or one that cannot be bound, the result is empty.
     */
    public void start(Context context, String tag, LoginCallback callback) {
        this.context = context;
        this.tag = tag;
        this.callback = callback;
        // The timeout, cross-thread delivery and cross-thread cleanup all run through this
        // main-looper handler.
        handler = new Handler(Looper.getMainLooper());
        Intent intent = new Intent("com.baidu.sso.service.ACTION_SSO_LOGIN");
        // When several services answer the action, the first match is used.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        // With no matching service the result is empty right away, and nothing is bound and no
        // timeout is armed.
        if (services == null || services.isEmpty()) {
            postEmpty();
            return;
        }
        intent.setComponent(new ComponentName(services.get(0).serviceInfo.packageName,
                services.get(0).serviceInfo.name));
        connection = new SsoServiceConnection();
        connection.owner = this;
        // A false return means the bind did not start, so connection is dropped without
        // unbindService and no timeout is armed.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            postEmpty();
            return;
        }
        timeoutTask = new SsoTimeoutTask();
        timeoutTask.owner = this;
        // If no result or failure has ended the attempt within 3000 ms, SsoTimeoutTask posts an
        // empty result and unbinds.
        handler.postDelayed(timeoutTask, 3000);
    }
}
