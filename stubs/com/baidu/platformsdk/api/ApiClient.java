// Stand-in for the platform's sign-in service client (com.baidu.platformsdk.api.ApiClient): it
// plays the platform server in memory. Written from the account and real-name screens.
package com.baidu.platformsdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountManager;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.account.realname.model.RealNameAuthResult;
import com.baidu.platformsdk.core.AppInfo;
import com.baidu.platformsdk.core.DeviceUtils;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The platform's sign-in service. Users are computed from the input: a guest from the device id,
 * a passport user from a ticket the passport issued. Every sign-in issues a fresh access token and
 * makes the user AccountManager's login user. Rules: no network gives {@link #ERROR_NETWORK}; a
 * ticket the passport does not know gives {@link #ERROR_SESSION}; a passport uid put on the
 * forbidden list gives 80030; binding a guest to a passport account that already has a game
 * account gives 95. Callbacks arrive on the UI thread.
 */
public class ApiClient {

    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_NOT_READY = 1000;
    public static final int ERROR_SESSION = 1001;
    public static final int ERROR_NOT_GUEST = 1002;
    public static final int ERROR_CONFLICT = 95;
    public static final int ERROR_FORBIDDEN = 80030;

    /** Address of the real-name page handed out with status "0"; a setting, on this machine. */
    public static String realNameUrl = "http://127.0.0.1:8080/realname";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, LoginUser> tokens = new HashMap<>();
    private static final Set<String> baiduAccounts = new HashSet<>();
    private static final Set<String> forbidden = new HashSet<>();
    private static final Map<String, JSONObject> realNames = new HashMap<>();

    /** Login entries open only once the SDK is initialised (an app id is set) and online. */
    public static void prepareLogin(Context context, BaseTaskCallback callback) {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            fail(callback, ERROR_NETWORK, "network unavailable");
        } else if (AppInfo.getInstance().getAppId() == null) {
            fail(callback, ERROR_NOT_READY, "sdk not initialised");
        } else {
            succeed(callback);
        }
    }

    /** A guest upgrade starts only while a guest is signed in and online. */
    public static void precheck(Context context, BaseTaskCallback callback) {
        LoginUser user = AccountManager.getInstance().getLoginUser();
        if (!DeviceUtils.isNetworkAvailable(context)) {
            fail(callback, ERROR_NETWORK, "network unavailable");
        } else if (user == null || !user.isGuest()) {
            fail(callback, ERROR_NOT_GUEST, "no guest signed in");
        } else {
            succeed(callback);
        }
    }

    /** Signs the device's guest in; its uid is computed from the device id. */
    public static void guestLogin(Context context, ICallback<Object> callback) {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            answer(callback, ERROR_NETWORK, "network unavailable", null);
            return;
        }
        String guestUid = DeviceUtils.getDeviceId(context);
        String uid = new BigInteger(guestUid.substring(0, 12), 16).toString();
        answer(callback, 0, "", signIn(new LoginUser(uid, guestUid, true, null, "")));
    }

    /** Signs a passport user in with the ticket (bduss) the passport issued for that uid. */
    public static void passLogin(Context context, String name, String bduss, String uid,
            ICallback<Object> callback) {
        int error = checkPassport(context, bduss, uid);
        if (error != 0) {
            answer(callback, error, messageOf(error, name), null);
            return;
        }
        synchronized (ApiClient.class) {
            baiduAccounts.add(uid);
        }
        answer(callback, 0, "", signIn(new LoginUser(uid, null, false, name, bduss)));
    }

    /**
     * Binds the signed-in guest to a passport account: the guest keeps its uid and becomes that
     * passport user. The passport account must not have a game account yet.
     */
    public static void bindBaiduAccount(Context context, String name, String bduss, String uid,
            ICallback<Object> callback) {
        int error = checkPassport(context, bduss, uid);
        LoginUser guest = AccountManager.getInstance().getLoginUser();
        if (error == 0 && (guest == null || !guest.isGuest())) {
            error = ERROR_NOT_GUEST;
        }
        synchronized (ApiClient.class) {
            if (error == 0 && baiduAccounts.contains(uid)) {
                error = ERROR_CONFLICT;
            }
            if (error != 0) {
                answer(callback, error, messageOf(error, name), null);
                return;
            }
            baiduAccounts.add(uid);
        }
        answer(callback, 0, "", signIn(new LoginUser(guest.getUid(), null, false, name, bduss)));
    }

    /**
     * Status "0" with the page address when the user has not verified; otherwise the stored
     * verification, with limitFlag "1" for a minor.
     */
    public static void queryRealNameStatus(Context context, String accessToken, String from,
            ICallback<RealNameAuthResult> callback) {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            answer(callback, ERROR_NETWORK, "network unavailable", null);
            return;
        }
        JSONObject answer;
        synchronized (ApiClient.class) {
            LoginUser user = tokens.get(accessToken);
            if (user == null) {
                answer(callback, ERROR_SESSION, messageOf(ERROR_SESSION, null), null);
                return;
            }
            answer = realNames.get(user.getUid());
        }
        try {
            if (answer == null) {
                answer = new JSONObject().put("Status", "0").put("AuthUrl", realNameUrl)
                        .put("Message", "real-name verification needed");
            }
        } catch (Exception e) {
            answer(callback, ERROR_NOT_READY, e.getMessage(), null);
            return;
        }
        answer(callback, 0, "", RealNameAuthResult.fromJson(answer.toString()));
    }

    /**
     * The real-name page's own server call: verifies an 18-digit id for the token's user and
     * returns the JSON the page hands to its JS bridge (ResultCode "0" on success).
     */
    public static synchronized String submitRealName(String accessToken, String name, String idNo) {
        try {
            LoginUser user = tokens.get(accessToken);
            if (user == null || idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
                return new JSONObject().put("ResultCode", "1").put("Message", "invalid id").toString();
            }
            Calendar now = Calendar.getInstance();
            int year = Integer.parseInt(idNo.substring(6, 10));
            int monthDay = Integer.parseInt(idNo.substring(10, 14));
            int age = now.get(Calendar.YEAR) - year
                    - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay ? 1 : 0);
            JSONObject record = new JSONObject().put("Status", "1")
                    .put("LimitFlag", age < 18 ? "1" : "0")
                    .put("Message", age < 18 ? "minor: play time is limited" : "verified")
                    .put("RealNameKey", "realname_" + user.getUid())
                    .put("RealNameInfo", new JSONObject().put("name", name.substring(0, 1) + "*")
                            .put("age", age).toString())
                    .put("RealNameTime", String.valueOf(System.currentTimeMillis()));
            realNames.put(user.getUid(), record);
            return new JSONObject(record.toString()).put("ResultCode", "0").toString();
        } catch (Exception e) {
            return "{\"ResultCode\":\"1\"}";
        }
    }

    /** The platform operator's ban: the passport uid can no longer sign in or bind. */
    public static synchronized void forbid(String uid) {
        forbidden.add(uid);
    }

    private static int checkPassport(Context context, String bduss, String uid) {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            return ERROR_NETWORK;
        }
        if (!SapiAccountManager.getInstance().isValidSession(bduss, uid)) {
            return ERROR_SESSION;
        }
        synchronized (ApiClient.class) {
            return forbidden.contains(uid) ? ERROR_FORBIDDEN : 0;
        }
    }

    private static String messageOf(int error, String name) {
        switch (error) {
            case ERROR_NETWORK:
                return "network unavailable";
            case ERROR_SESSION:
                return "session invalid, sign in again";
            case ERROR_NOT_GUEST:
                return "no guest signed in";
            case ERROR_CONFLICT:
                return "account " + name + " already has game data";
            default:
                return "account " + name + " is forbidden";
        }
    }

    private static synchronized LoginUser signIn(LoginUser user) {
        user.setAccessToken(new BigInteger(128, RANDOM).toString(16));
        tokens.put(user.getAccessToken(), user);
        AccountManager.getInstance().setLoginUser(user);
        return user;
    }

    private static <T> void answer(final ICallback<T> callback, final int code, final String msg, final T data) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(code, msg, data);
            }
        });
    }

    private static void succeed(final BaseTaskCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(callback.context);
            }
        });
    }

    private static void fail(final BaseTaskCallback callback, final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(callback.context, code, msg);
            }
        });
    }
}
