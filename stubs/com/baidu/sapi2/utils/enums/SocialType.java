// Stand-in for the passport SDK's social app list (com.baidu.sapi2.utils.enums.SocialType).
package com.baidu.sapi2.utils.enums;

/** The social apps the login screens offer. */
public enum SocialType {
    WEIXIN, QQ_SSO
}
