/*
 * Channel id numbers and JSON key names used across the SDK; AppInfoHelper.getAppConfig builds its
 * result with the agreement and privacy policy keys.
 */
package com.lanrelor.reunion.core.constant;

import androidx.annotation.Keep;

public class Constants {

    @Keep
    public static final int GAIA_CHANNEL_ID = 1;

    @Keep
    public static final int MINI_CHANNEL_ID = 9999;

    //keys
    @Keep
    public static final String SHARE_WAY_LIST = "shareWayList";

    @Keep
    public static final String SHARE_TITLE = "title";

    @Keep
    public static final String SHARE_CONTENT = "content";

    @Keep
    public static final String SHARE_IF_SYSTEM_FLAG = "ifSystem";

    @Keep
    public static final String SHARE_IMG_PATH = "imgPath";

    @Keep
    public static final String SHARE_TARGET_URL = "targetUrl";

    @Keep
    public static final String EXPAND_DATA = "expandData";

    @Keep
    public static final String KEY_USER_AGREEMENT = "userAgreement";

    @Keep
    public static final String KEY_PRIVACY_POLICY = "privacyPolicy";
}
