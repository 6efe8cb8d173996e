// Stand-in for the passport SDK's social login request (com.baidu.sapi2.dto.WebSocialLoginDTO).
package com.baidu.sapi2.dto;

import com.baidu.sapi2.utils.enums.SocialType;

/** Which social app to sign in with. */
public class WebSocialLoginDTO {
    public SocialType socialType;
}
