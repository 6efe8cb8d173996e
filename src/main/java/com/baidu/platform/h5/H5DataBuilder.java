/*
 * A singleton that reads the app id and the current LoginUser from their own singletons on each
 * call and writes them into JSON. Nothing is cached, so the page data always reflects whoever is
 * signed in at that moment.
 */
package com.baidu.platform.h5;

import android.util.Log;

import com.baidu.platformsdk.account.AccountManager;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.core.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON the platform's H5 pages get: the page data of the signed-in user, and the
 * results that the platform hands back to the game.
 */
public class H5DataBuilder {

    private static final String TAG = "H5DataBuilder";
    private static final H5DataBuilder INSTANCE = new H5DataBuilder();

    private H5DataBuilder() {
    }

    public static H5DataBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * The page data: the game's app id and the signed-in user's uid, access token and guest flag
     * (no user keys when nobody is signed in), as a JSON string.
     */
    public String buildH5Data() {
        JSONObject data = new JSONObject();
        try {
            // If a put throws, the keys already added are kept and the partial object is still
            // returned.
            data.put("appId", AppInfo.getInstance().getAppId());
            LoginUser user = AccountManager.getInstance().getLoginUser();
            // With nobody signed in, the string holds only appId, for example {"appId":…}.
            if (user != null) {
                data.put("uid", user.getUid());
                data.put("accessToken", user.getAccessToken());
                data.put("isGuest", user.isGuest());
            }
        } catch (JSONException e) {
            Log.w(TAG, "buildH5Data: " + e.getMessage());
        }
        return data.toString();
    }

    /**
     * A result for the game: its code and description, the result's data and the platform action
     * that produced it (each may be null, and is then left out).
     */
    public JSONObject buildResult(int resultCode, String resultDesc, JSONObject data, String action) {
        JSONObject result = new JSONObject();
        try {
            // resultCode is always written, even when it is 0.
            result.put("resultCode", resultCode);
            // putOpt does nothing when the value is null, so a null argument leaves its key out
            // rather than writing JSON null.
            result.putOpt("resultDesc", resultDesc);
            result.putOpt("data", data);
            result.putOpt("action", action);
        } catch (JSONException e) {
            Log.w(TAG, "buildResult: " + e.getMessage());
        }
        // Always returns an object, never null, even when a put fails.
        return result;
    }
}
