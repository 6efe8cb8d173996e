/*
 * Decides whether the logged-in user must complete real-name verification, and reports one
 * combined outcome to a ResultListener. start and restart set fromLogin and call
 * checkAuthRequired, which checks the SDK switches and the current user. requestAuthStatus then
 * asks the server for the status and either saves the returned info or opens AuthenticateH5Page.
 * Every path ends in notifyResult, which turns failures into successes unless verification is
 * mandatory.
 */
package com.baidu.platformsdk.realname;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountManager;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.account.realname.model.RealNameAuthResult;
import com.baidu.platformsdk.api.ApiClient;
import com.baidu.platformsdk.controller.ControllerParams;
import com.baidu.platformsdk.core.SdkSettings;
import com.baidu.platformsdk.utils.AuthUtils;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.widget.LoadingDialog;

/**
 * 实名认证流程控制
 */
public class RealNameAuthManager {

    /**
     * resultCode is 0 on success, 1 for no user or a cancelled page, 2 when a limit flag blocks,
     * or the server's own code when the request fails.
     */
    public interface ResultListener {
        void onResult(boolean success, int resultCode, String error);
    }

    public ControllerParams host;
    public ResultListener resultListener;

    /**
     * Sent as from, "0" when true and "1" when false; when true, limit flags never cause failure.
     */
    public boolean fromLogin = true;
    public String pageUrl;
    public LoadingDialog loadingDialog;

    public RealNameAuthManager(ControllerParams host, ResultListener listener) {
        this.host = host;
        this.resultListener = listener;
        loadingDialog = new LoadingDialog(host.getActivity());
    }

    public void start() {
        // With login-time verification off, start reports success with no request; restart skips
        // this switch.
        if (SdkSettings.getInstance().isLoginAuthEnabled()) {
            fromLogin = true;
            checkAuthRequired();
        } else {
            notifyResult(true, 0, null);
        }
    }

    public void restart() {
        fromLogin = false;
        checkAuthRequired();
    }

    private void checkAuthRequired() {
        if (SdkSettings.getInstance().isRealNameAuthOpen()) {
            LoginUser user = AccountManager.getInstance().getLoginUser();
            Logger.log("BaiduPlatformSDK", "LoginUser: " + user);
            if (user != null) {
                requestAuthStatus(user);
            } else {
                notifyResult(false, 1, null);
            }
        } else {
            Logger.log("BaiduPlatformSDK", "realNameAuthOpen: " + SdkSettings.getInstance().isRealNameAuthOpen());
            notifyResult(true, 0, null);
        }
    }

    private void requestAuthStatus(final LoginUser loginUser) {
        loadingDialog.loadStatusShow(null);
        String from = fromLogin ? "0" : "1";

        ApiClient.queryRealNameStatus(host.getActivity(), loginUser.getAccessToken(), from,
                new ICallback<RealNameAuthResult>() {

                    @Override
                    public void onCallback(int code, String msg, RealNameAuthResult result) {
                        loadingDialog.loadStatusHide();
                        if (code == 0 && result != null) {
                            // Status "0" opens the page with the returned URL; any other status
                            // saves the returned real-name info locally.
                            if ("0".equals(result.getStatus())) {
                                pageUrl = result.getAuthUrl();
                                showAuthPage(loginUser, result.getMessage());
                            } else {
                                AuthUtils.saveRealNameInfo(host.getActivity(), result.getRealNameKey(),
                                        result.getRealNameInfo());
                                // Outside login, only limit flag "0" succeeds; restart with flag
                                // "1" reports (false, 2, message).
                                if (fromLogin || result.getLimitFlag().equals("0")) {
                                    notifyResult(true, 0, null);
                                } else {
                                    notifyResult(false, 2, result.getMessage());
                                }
                            }
                        } else {
                            notifyResult(false, code, msg);
                        }
                    }

                });
    }

    private void showAuthPage(LoginUser loginUser, String message) {
        String from = fromLogin ? "0" : "1";

        AuthenticateH5Page authenticateH5Page = new AuthenticateH5Page(host, pageUrl,
                loginUser.getAccessToken(), from, new AuthenticateH5Page.AuthCallback() {
                    
                    @Override
                    public void onResult(RealNameAuthResult result) {
                        applyAuthResult(result);
                        // Unlike the status check, this one fails only on flag "1"; any other
                        // value succeeds once the result is saved.
                        if (fromLogin || !result.getLimitFlag().equals("1")) {
                            notifyResult(true, 0, null);
                        } else {
                            notifyResult(false, 2, result.getMessage());
                        }
                    }
                    
                    @Override
                    public void onCancel() {
                        notifyResult(false, 1, null);
                    }
                });
        host.showController(authenticateH5Page, null);
    }

    private void applyAuthResult(RealNameAuthResult result) {
        // Saved before the user fields are updated, so the info is stored even if parsing below
        // throws.
        AuthUtils.saveRealNameInfo(host.getActivity(), result.getRealNameKey(), result.getRealNameInfo());

        try {
            LoginUser user = AccountManager.getInstance().getLoginUser();
            if (user != null) {
                user.setRealNameStatus(Integer.parseInt(result.getStatus()));
                // An empty time leaves realNameTime unchanged; a non-numeric status or time throws
                // and is caught.
                if (!TextUtils.isEmpty(result.getRealNameTime())) {
                    user.setRealNameTime(Long.parseLong(result.getRealNameTime()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyResult(boolean success, int resultCode, String error) {
        // With mandatory off, every failure is passed on as success but keeps its code, so a
        // cancel gives (true, 1, null); with it on, failures stay failures, and during login a
        // toast is shown as well.
        boolean mandatory = SdkSettings.getInstance().isRealNameMandatory();
        if (!success && mandatory) {
            if (fromLogin) {
                Toast.makeText(host.getActivity(), "实名认证失败，退出登录", Toast.LENGTH_LONG).show();
            }
        }

        if (!success && mandatory) {
            resultListener.onResult(false, resultCode, error);
        } else {
            resultListener.onResult(true, resultCode, error);
        }
    }
}
