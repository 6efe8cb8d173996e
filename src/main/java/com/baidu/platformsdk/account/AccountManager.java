/*
 * A process-wide singleton that passes each flow's callback to its screen through a one-slot
 * hand-off. open stores the callback, the new BDContainerActivity takes and clears it in
 * attachScreen, and detachScreen forgets the screen when it is destroyed. The login user, the
 * callback slot and the screen share one lock; the activity is finished outside it.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.sapi2.SapiAccountManager;

/**
 * Holds the signed-in user and opens the account flows in {@link BDContainerActivity}: login
 * (type 1), guest upgrade (type 2) and the real-name check. Each flow answers its callback once.
 */
public class AccountManager {

    /**
     * Function codes that BDContainerActivity reads from its extra.
     */
    public static final int FUNCTION_LOGIN = 1;
    public static final int FUNCTION_UPGRADE = 2;
    public static final int FUNCTION_REAL_NAME = 3;

    private static final AccountManager INSTANCE = new AccountManager();

    /**
     * Guarded by the instance lock through the synchronized getter and setter.
     */
    private LoginUser loginUser;
    /**
     * Holds only one callback: a second open before the screen attaches replaces the first.
     */
    private ICallback<Object> pendingCallback;
    private Activity screen;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized LoginUser getLoginUser() {
        return loginUser;
    }

    public synchronized void setLoginUser(LoginUser user) {
        loginUser = user;
    }

    /** The signed-in user's access token, or null. */
    public String getAccessToken(Context context) {
        LoginUser user = getLoginUser();
        return user == null ? null : user.getAccessToken();
    }

    /** Type 2 opens the guest upgrade; any other type the login. */
    public void login(Activity activity, ICallback<Object> callback, int type) {
        // For example, type 2 opens the upgrade, while 0, 1 or 3 all open the login.
        open(activity, type == 2 ? FUNCTION_UPGRADE : FUNCTION_LOGIN, callback);
    }

    /** Checks the signed-in user's real-name state, showing the verification page if needed. */
    public void queryRealName(Activity activity, ICallback<Object> callback) {
        open(activity, FUNCTION_REAL_NAME, callback);
    }

    /** Signs the user out of the platform and of the passport. */
    public void logout() {
        setLoginUser(null);
        SapiAccountManager.getInstance().logout();
    }

    /** Called by the flow screen when it starts: takes the flow's callback. */
    public synchronized ICallback<Object> attachScreen(Activity activity) {
        ICallback<Object> callback = pendingCallback;
        // Cleared when taken, so a screen created again later gets null rather than a callback
        // already handed out.
        pendingCallback = null;
        screen = activity;
        return callback;
    }

    public synchronized void detachScreen(Activity activity) {
        // Only the screen that attached clears the field. An old screen destroyed after a new one
        // has attached leaves the new one in place.
        if (screen == activity) {
            screen = null;
        }
    }

    /** Closes the open flow screen, if any; its flow ends as cancelled. */
    public void closeScreen() {
        Activity activity;
        synchronized (this) {
            activity = screen;
        }
        if (activity != null) {
            // Called outside the lock. The screen's own onDestroy then answers the flow.
            activity.finish();
        }
    }

    private void open(Activity activity, int function, ICallback<Object> callback) {
        synchronized (this) {
            // Stored before the screen starts, so attachScreen in its onCreate finds it.
            pendingCallback = callback;
        }
        activity.startActivity(new Intent(activity, BDContainerActivity.class)
                .putExtra(BDContainerActivity.EXTRA_FUNCTION, function));
    }
}
