/*
 * Groups string constants for analytics events and their parameter keys into nested classes, one
 * per topic. It also holds the keys read from push notification payloads and a set of integer
 * failure-reason codes. Callers reach each value through its nesting path, such as
 * EventType.OrionCustom.Infull.SHOW, without creating any instance. All members are compile-time
 * constants, which is what allows the non-static inner classes to declare them as static.
 */
package com.lanrelor.reunion.core.constant;

import androidx.annotation.Keep;

public class EventType {

    /**
     * Keys of a push notification payload. These snake_case names differ from the event names in
     * OrionCustom.JPush, which has the same simple class name, so code that uses both must qualify
     * one of them.
     */
    @Keep
    public class JPush {
        public static final String KEY_CONTENT = "n_content";
        public static final String KEY_EXTRAS = "n_extras";
        public static final String KEY_TITLE = "n_title";
        public static final String KEY_MSGID = "msg_id";
        /**
         * The payload key here is rom_type, even though the constant's name speaks of the push
         * SDK.
         */
        public static final String KEY_WHICH_PUSH_SDK = "rom_type";

    }

    @Keep
    public class OrionCustom {

        /**
         * The two prefixes are kept apart: the plain one is for custom parameter names, and the
         * one with a leading # is for custom event names.
         */
        public static final String CUSTOM_EVENT_PARAM_NAME_PREFIX = "pub";

        public static final String CUSTOM_EVENT_NAME_PREFIX = "#pub";

        /**
         * A stand-alone event name with no parameter class of its own.
         */
        public static final String GAME_SHOW_START = "GameShowStart";

        /**
         * Event names for the Infull flow, from showing it to a final success, fail, in-progress
         * or cancel outcome. The in-progress value is InfullDeal, which does not match its
         * constant name.
         */
        @Keep
        public class Infull {
            public static final String SHOW = "InfullShow";
            public static final String CONFIRM = "InfullConfirm";
            public static final String CLOSE = "InfullClose";
            public static final String INFULL_SUCCESS = "InfullSuccess";
            public static final String INFULL_FAIL = "InfullFail";
            public static final String INFULL_DEALING = "InfullDeal";
            public static final String INFULL_CANCEL = "InfullCancel";

            /**
             * Parameter keys sent with the Infull events; their values are PascalCase, like the
             * event names.
             */
            @Keep
            public class Params {
                public static final String INFULL_TYPE = "InfullType";
                public static final String PRODUCT_COUNT = "ProductCount";
                public static final String PRODUCT_NAME = "ProductName";
                public static final String PRODUCT_ID = "ProductId";
                public static final String PRODUCT_TYPE = "ProductType";
                public static final String AMOUNT = "Amount";
                public static final String CURRENCY_TYPE = "CurrencyType";
            }
        }

        @Keep
        public class DialogOperate {
            public static final String SHOW = "DialogShow";
            public static final String CLOSE = "DialogClose";

            /**
             * These three keys hold the same strings as CLOSE_TYPE, CURRENT_PAGE and PRE_PAGE in
             * CommonParam, so either set gives identical parameter names.
             */
            @Keep
            public class Params {
                //关闭原因
                public static final String CLOSE_TYPE = "CloseType";

                //当前页面
                public static final String CURRENT_PAGE = "CurrentPage";

                //前一个页面
                public static final String PRE_PAGE = "PrePage";
            }
        }

        /**
         * Channel login events. Unlike the other groups, their parameter keys below are camelCase.
         */
        @Keep
        public class ChannelLogin {

            public static final String CALL_SDK = "ChannelLoginCallSdk";
            public static final String CHANNEL_LOGIN_SUCCESS = "ChannelLoginSuccess";
            public static final String CHANNEL_LOGIN_FAIL = "ChannelLoginFail";
            public static final String CHANNEL_LOGOUT = "ChannelLogout";

            @Keep
            public class Params {
                public static final String CP_USER_ID = "cpUserId";
                public static final String OPEN_ID = "openId";
                public static final String PLATFORM_USER_ID = "platformUserId";
            }
        }

        /**
         * Platform login events, plus the separate game login outcomes.
         */
        @Keep
        public class CommonLogin {
            /**
             * 点击登录事件
             */
            public static final String LOGIN_CLICK = "LoginClick";
            /**
             * 登录成功事件
             */
            public static final String LOGIN_SUCCESS = "LoginSuccess";
            /**
             * 登录失败事件
             */
            public static final String LOGIN_FAIL = "LoginFail";
            /**
             * 登出事件
             */
            public static final String LOGOUT = "Logout";

            /**
             * 游戏登录成功事件
             */
            public static final String GAME_LOGIN_SUCCESS = "GameLoginSuccess";

            /**
             * 游戏登录失败事件
             */
            public static final String GAME_LOGIN_FAIL = "GameLoginFail";
        }

        /**
         * Parameter keys that belong to no single event group, covering page, result, login and
         * failure fields.
         */
        @Keep
        public class CommonParam {
            public static final String IS_SUCCESS = "IsSuccess";
            public static final String PRE_PAGE = "PrePage";
            public static final String CURRENT_PAGE = "CurrentPage";
            public static final String IS_FIRST = "IsFirst";
            public static final String HAS_MOBILE = "HasMobile";
            public static final String FAIL_REASON = "FailReason";
            public static final String FAIL_REASON_TYPE = "FailReasonType";
            public static final String CLOSE_TYPE = "CloseType";
            public static final String AUTH_TYPE = "AuthType";
            public static final String LOGIN_TYPE = "LoginType";
            public static final String GAIA_PRE_EVENT_ID = "GaiaPreEventId";
            public static final String GAIA_EVENT_ID = "GaiaEventId";
            public static final String GAME_PRE_PAGE = "GamePrePage";



        }

        /**
         * 登录失败原因枚举类型
         */
        @Keep
        public class FailReasonType {
            /**
             * The integer codes run from 0 to 9 without gaps, with 0 as the catch-all for reasons
             * not listed.
             */
            public static final int OTHER = 0;                          //其它
            public static final int NETWORK_ERROR = 1;              //网络不给力
            public static final int MOBILE_FORMAT_ERROR = 2;        //手机号格式错误
            public static final int SEND_MESSAGE_FAIL = 3;          //发送短信失败
            public static final int VCODE_FORMAT_ERROR = 4;         //验证码格式错误
            public static final int PWD_FORMAT_ERROR = 5;           //密码错误
            public static final int CONFIRM_PWD_ERROR = 6;          //两次输入密码不一致
            public static final int IDENTITY_INFO_FORMAT_ERROR = 7; //身份信息格式错误
            public static final int USER_CANCEL = 8;                //用户取消
            public static final int ACCOUNT_FORMAT_ERROR = 9;       //帐号格式错误


        }


        /**
         * Event names and parameter keys for tracking notifications. This class is separate from
         * the outer EventType.JPush payload keys despite having the same name.
         */
        @Keep
        public class JPush {
            public static final String NOTIFICATION_ARRIVED = "NotificationArrived";
            public static final String NOTIFICATION_OPENED = "NotificationOpened";
            public static final String NOTIFICATION_TITLE = "NotificationTitle";
            public static final String NOTIFICATION_CONTENT = "NotificationContent";
            public static final String NOTIFICATION_TYPE = "NotificationType";
            public static final String NOTIFICATION_ID = "NotificationId";
            public static final String NOTIFICATION_CHANNEL_ID = "NotificationChannelId";
            public static final String MSG_ID = "MsgId";


        }

        /**
         * Unlike the other groups, the event name ROLE_EVENT and its parameter keys live in one
         * class, so one reference covers a whole role report.
         */
        @Keep
        public class RoleEvent {

            public static final String ROLE_EVENT = "RoleEvent";

            public static final String SERVER_ID = "ServerId";
            public static final String ROLE_ID = "RoleId";
            public static final String ROLE_NAME = "RoleName";
            public static final String ROLE_LEVEL = "RoleLevel";
            public static final String SERVER_NAME = "ServerName";
            public static final String VIP_LEVEL = "VipLevel";
            public static final String ROLE_CREATE_TIME = "RoleCreateTime";
            public static final String FIGHTING_CAPACITY = "FightingCapacity";
            public static final String STAGE = "Stage";


        }
    }
}
