/*
 * Parses one permission entry from a JSON string into two public fields, returning null for
 * anything unusable.
 */
package com.baidu.hx.permission;

import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the channel config's appPermissionConfigs: an Android permission the app asks for
 * and the text that tells the player why.
 */
public class AppPermissionConfig implements Serializable {
    public String permission;
    public String desc;

    /**
     * Returns null when content is not a JSON object or names no permission, so AppConfig drops
     * the entry.
     */
    public static AppPermissionConfig parse(String content) {
        // A malformed string throws JSONException, which is logged here and turned into null.
        try {
            JSONObject json = new JSONObject(content);
            AppPermissionConfig config = new AppPermissionConfig();
            // optString gives "" for a missing key, so a missing permission is blank and the entry
            // is rejected, while a missing desc stays "" and the entry is kept.
            config.permission = json.optString("permission");
            config.desc = json.optString("desc");
            return CommonUtil.isBlank(config.permission) ? null : config;
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
            return null;
        }
    }
}
