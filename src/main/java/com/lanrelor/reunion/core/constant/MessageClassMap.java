/*
 * Two static tables are filled once when the class loads and are only read after that: one maps an
 * id to a response class, and the other lists the ids that need a login. Several ids share
 * ReservedInfo, so the class alone does not identify an id.
 */
package com.lanrelor.reunion.core.constant;

import app.model.AuthInfo;
import app.model.CertificateInfo;
import app.model.OrderInfo2;
import app.model.PlayLimitInfo;
import app.model.ReservedInfo;
import app.model.UserInfo;
import com.baidu.hx.api2.ApiResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps numeric message ids to ApiResponse classes and marks the ids that need a logged-in user.
 */
public class MessageClassMap {

    /**
     * A plain HashMap and HashSet, written only by the static block below.
     */
    private static Map<Integer, Class<? extends ApiResponse>> classMap = new HashMap<>();
    private static Set<Integer> loginRequiredIds = new HashSet<>();

    static {
        classMap.put(1, CertificateInfo.class);
        classMap.put(261, AuthInfo.class);
        classMap.put(5, PlayLimitInfo.class);
        classMap.put(270, UserInfo.class);

        //以下消息类型使用一个通用bean
        classMap.put(3, ReservedInfo.class);
        classMap.put(4, ReservedInfo.class);
        classMap.put(266, ReservedInfo.class);

        classMap.put(274, OrderInfo2.class);

        classMap.put(275, ReservedInfo.class);

        // Every id that needs a login is also a key in classMap.
        loginRequiredIds.add(261);
        loginRequiredIds.add(5);
        loginRequiredIds.add(275);
    }

    /**
     * Returns null for an unknown id, such as 2 or 300, so callers must check the result before
     * using the class.
     */
    public static Class<? extends ApiResponse> getMessageClass(int messageId) {
        if (classMap.containsKey(messageId)) {
            return classMap.get(messageId);
        }
        return null;
    }

    /**
     * Does not look at classMap: any id outside the set, such as 270 or an unknown id, returns
     * false.
     */
    public static boolean requiresLogin(int messageId) {
        return loginRequiredIds.contains(messageId);
    }
}
