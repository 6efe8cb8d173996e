/*
 * Runs WeChat or QQ login through PassportSDK for a host controller. The outcome goes to a
 * LoginResultListener as code 0 on success, or as -1001 with a message on failure. Both entry
 * points first record a click event chosen by the type argument, then check the WeChat install
 * state. If that check fails, a ConfirmDialog offers to install or update and login is not
 * started. Choosing install checks install permission, shows the host's loading indicator and
 * downloads from apkUrl. The indicator is hidden when the download callback reports any state.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.controller.BaseAccountController;
import com.baidu.platformsdk.pay.channel.weixin.WeixinPayChannel;
import com.baidu.platformsdk.statistics.EventBuilder;
import com.baidu.platformsdk.statistics.EventReporter;
import com.baidu.platformsdk.statistics.StatisticsEventType;
import com.baidu.platformsdk.utils.EventTracker;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.PermissionUtils;
import com.baidu.platformsdk.utils.StringResolver;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.wxpay.WxPayDownloadCallback;
import com.baidu.platformsdk.wxpay.WxPayInstallChecker;
import com.baidu.platformsdk.wxpay.WxPayInstallInfo;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.dto.WebSocialLoginDTO;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.SocialType;

public class ThirdPartyLoginFlow {
	/**
	 * This is taken from host at construction and used for dialogs, strings and event tracking.
	 */
	public Activity activity;
    public BaseAccountController host;
    public LoginResultListener listener;


    public ThirdPartyLoginFlow(BaseAccountController host, LoginResultListener listener) {
        this.host = host;
        this.activity = host.getActivity();
        this.listener = listener;
    }

    /**
     * This field is public and mutable; its value is what downloadPlugin passes to
     * WxPayInstallChecker.download.
     */
    public String apkUrl = "https://cdn.example/v1/plugin/app-release-3.apk";

    private boolean checkWeixinReady() {
        WxPayInstallInfo info = WxPayInstallChecker.check(activity);
        // A state below 2 shows the install dialog and stops the login; 2 or higher lets it
        // proceed.
        if (info.getState() < 2) {
            showInstallDialog(info);
            return false;
        }
        return true;
    }

    private void showInstallDialog(WxPayInstallInfo info) {
    	String message = "";
        String actionText = "";
        // A positive installed version picks the update wording; zero or less picks the install
        // wording.
        if (info.getInstalledVersion() > 0) {
            message = StringResolver.getString(activity, "bdp_account_weixin_app_need_update");
            actionText = StringResolver.getString(activity, "bdp_account_weixin_app_update");
        } else {
            message = StringResolver.getString(activity, "bdp_account_weixin_app_not_installed");
            actionText = StringResolver.getString(activity, "bdp_account_weixin_app_install");
        }

        final ConfirmDialog dialog = new ConfirmDialog(activity);

        // The install event is recorded each time the dialog is built, before it is shown.
        EventTracker.getInstance(activity).track("pay_wechat_install");
        // Button A only dismisses the dialog and records a cancel event. Button B starts the
        // download.
        dialog
                .setButtonA(StringResolver.getString(activity, "bdp_account_weixin_pay_by_others"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                EventTracker.getInstance(activity).track("pay_wechat_install_cancel");
                            }
                        }, ConfirmDialog.ButtonType.notSuggestion).setButtonB(actionText,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	// 查询是否拥有安装权限
                                if (!PermissionUtils.checkApkInstallPermission(host.getActivity())) {
                                    return;
                                }
                                // The dialog is dismissed before downloadPlugin shows the host's
                                // loading indicator.
                                dialog.dismiss();

                                downloadPlugin();

                                EventTracker.getInstance(activity).track("pay_wechat_install_begin");
                            }
                        }).setContent(message);

        dialog.show();
    }

    private void downloadPlugin() {
        Logger.debug(WeixinPayChannel.class.getSimpleName(), "downloadPlugin .");

        host.showLoading(null);

        // 启动下载。
        WxPayInstallChecker.download(activity, 0, this.apkUrl, new WxPayDownloadCallback() {
            @Override
            public void onResult(int state, String message) {
                host.hideLoading();
            }
        });

    }

    /**
     * 微信登录
     */
    public void loginWeixin(final int type) {
        // Type 1 reports through EventReporter, and type 2 tracks through EventTracker under
        // guest_up names. Any other value records no click but still goes on to the install check
        // and login.
        if (type == 1) {
            EventReporter.getInstance(activity).report(
                    new EventBuilder().setType(StatisticsEventType.LOGIN_WX_CLICK));
        } else if (type == 2) {
            EventTracker.getInstance(activity).track("guest_up_wx_click");
        }
        if (!this.checkWeixinReady()) {
            return;
        }
        PassportSDK sdk = PassportSDK.getInstance();

        // WeChat login passes a DTO with socialType set, while loginQq passes SocialType.QQ_SSO
        // directly.
        WebSocialLoginDTO dto = new WebSocialLoginDTO();
        dto.socialType = SocialType.WEIXIN;
        WebAuthListener listener = new WebAuthListener() {
            @Override
            public void onSuccess(SapiResult sapiResult) {
                // Both handlers cast the SapiResult to WebAuthResult before handling it.
                handleSuccess((WebAuthResult) sapiResult);
            }

            @Override
            public void onFailure(SapiResult sapiResult) {
                handleFailure((WebAuthResult) sapiResult);
            }

            @Override
            public void beforeSuccess(SapiAccount sapiAccount) {
                Logger.debug("ThirdPartyLoginFlow", "login beforeSuccess()");
            }

            public void handleSuccess(WebAuthResult authResult) {
                Logger.debug("ThirdPartyLoginFlow", "login onSuccess() ");
                if (type == 1) {
                    EventReporter.getInstance(activity).report(
                            new EventBuilder().setType(StatisticsEventType.LOGIN_WX_SUCCESS));
                } else if (type == 2) {
                    EventTracker.getInstance(activity).track("guest_up_wx_success");
                }
                // Success passes code 0 with an empty message and null data, so the listener gets
                // no account details from this call.
                ThirdPartyLoginFlow.this.listener.onLoginResult(0, "", null);
            }

            public void handleFailure(WebAuthResult authResult) {
                Logger.debug("ThirdPartyLoginFlow", "login onFailed()");
                if (type == 1) {
                    // Failures are tracked through EventTracker for both types. Clicks and
                    // successes use EventReporter for type 1 instead.
                    EventTracker.getInstance(activity).track("login_wx_fail");
                } else if (type == 2) {
                    EventTracker.getInstance(activity).track("guest_up_wx_fail");
                }
                String resultMsg = authResult.getResultMsg();
                // A null or empty result message falls back to a fixed generic error text, so
                // -1001 always comes with a non-empty message.
                if (!TextUtils.isEmpty(resultMsg)) {
                    ThirdPartyLoginFlow.this.listener
                            .onLoginResult(-1001,
                                    resultMsg, null);
                } else {
                    ThirdPartyLoginFlow.this.listener
                            .onLoginResult(-1001,
                                    "未知错误", null);
                }
            }
        };
        // The listener built above is the only path from this login to
        // ThirdPartyLoginFlow.this.listener.
        sdk.loadThirdPartyLogin(listener, dto);
    }

    /**
     * QQ登录-单点登录
     */
    public void loginQq(final int type) {
        if (type == 1) {
            EventReporter.getInstance(activity).report(
                    new EventBuilder().setType(StatisticsEventType.LOGIN_QQ_CLICK));
        } else if (type == 2) {
            EventTracker.getInstance(activity).track("guest_up_qq_click");
        }
        if (!this.checkWeixinReady()) {
            return;
        }
        PassportSDK sdk = PassportSDK.getInstance();
        WebAuthListener listener = new WebAuthListener() {
            @Override
            public void onSuccess(SapiResult sapiResult) {
                handleSuccess((WebAuthResult) sapiResult);
            }

            @Override
            public void onFailure(SapiResult sapiResult) {
                handleFailure((WebAuthResult) sapiResult);
            }

            @Override
            public void beforeSuccess(SapiAccount sapiAccount) {
                Logger.debug("ThirdPartyLoginFlow", "login beforeSuccess()");
            }

            public void handleSuccess(WebAuthResult authResult) {
                Logger.debug("ThirdPartyLoginFlow", "login onSuccess() ");
                if (type == 1) {
                    EventReporter.getInstance(activity).report(
                            new EventBuilder().setType(StatisticsEventType.LOGIN_QQ_SUCCESS));
                } else if (type == 2) {
                    EventTracker.getInstance(activity).track("guest_up_qq_success");
                }
                ThirdPartyLoginFlow.this.listener.onLoginResult(0, "", null);
            }

            public void handleFailure(WebAuthResult authResult) {
                Logger.debug("ThirdPartyLoginFlow", "login onFailed()");
                // The message is read before the fail event is tracked. The fallback text and the
                // -1001 code match the WeChat path.
                String resultMsg = authResult.getResultMsg();
                if (type == 1) {
                    EventTracker.getInstance(activity).track("login_qq_fail");
                } else if (type == 2) {
                    EventTracker.getInstance(activity).track("guest_up_qq_fail");
                }
                if (!TextUtils.isEmpty(resultMsg)) {
                    ThirdPartyLoginFlow.this.listener
                            .onLoginResult(-1001,
                                    resultMsg, null);
                } else {
                    ThirdPartyLoginFlow.this.listener
                            .onLoginResult(-1001,
                                    "未知错误", null);
                }
            }
        };
        sdk.loadThirdPartyLogin(listener, SocialType.QQ_SSO);
    }

}
