/*
 * Maps protocol message ids to the ApiResponse subclass that handles each reply and records which
 * ids need a logged-in user. Both tables are public static collections, filled once by the static
 * initializer and looked up by id.
 */
package com.baidu.hx.protocol;

import com.baidu.hx.api2.ApiResponse;
import com.baidu.hx.response2.AuthCodeResponse;
import com.baidu.hx.response2.OaidCertificateResponse;
import com.baidu.hx.response2.PayOrderResponse;
import com.baidu.hx.response2.PlainResponse;
import com.baidu.hx.response2.PlayLimitResponse;
import com.baidu.hx.response2.UserInfoResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Registry mapping protocol message types to response handler classes.
 */
public class ProtocolRegistry {

    public static Map<Integer, Class<? extends ApiResponse>> handlerClasses = new HashMap<>();

    public static Set<Integer> loginRequiredMsgIds = new HashSet<>();

    /**
     * Returns null for an unregistered id such as 2; the containsKey check gives the same result
     * as a plain get, since no null value is stored.
     */
    public static Class<? extends ApiResponse> getHandlerClass(int msgId) {
        if (!handlerClasses.containsKey(msgId)) {
            return null;
        }
        return handlerClasses.get(msgId);
    }

    /**
     * Membership only: an id not in the set, such as 270, reports false.
     */
    public static boolean requiresLogin(int msgId) {
        return loginRequiredMsgIds.contains(msgId);
    }

    static {
        handlerClasses.put(1, OaidCertificateResponse.class);
        handlerClasses.put(261, AuthCodeResponse.class);
        handlerClasses.put(270, UserInfoResponse.class);
        // Ids 3, 4, 266 and 275 share PlainResponse.
        handlerClasses.put(3, PlainResponse.class);
        handlerClasses.put(4, PlainResponse.class);
        handlerClasses.put(5, PlayLimitResponse.class);
        handlerClasses.put(266, PlainResponse.class);
        handlerClasses.put(274, PayOrderResponse.class);
        handlerClasses.put(275, PlainResponse.class);

        // Every id that needs a login is also registered above. requiresLogin reports only
        // membership in this set.
        loginRequiredMsgIds.add(261);
        loginRequiredMsgIds.add(5);
        loginRequiredMsgIds.add(275);
    }
}
