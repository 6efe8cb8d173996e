/*
 * Builds the account selection login screen and routes each button to a login path that ends in
 * finishWithResult. The primary, Wx and Qq buttons first show a loading state and call
 * ApiClient.prepareLogin. On success they open the web login activity or a ThirdPartyLoginFlow,
 * with this controller passed in as the listener. A successful web login comes back through
 * onLoginResult. loginWithSession then exchanges the stored session through ApiClient.passLogin.
 * The guest button either logs in offline or through ApiClient.guestLogin, or it acts as a cancel
 * button when login is not required. The shared controller field is set in onCreateView, which
 * must run before any listener or callback uses it.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.conflict.AccountConflictCallback;
import com.baidu.platformsdk.account.conflict.AccountConflictDialog;
import com.baidu.platformsdk.api.ApiClient;
import com.baidu.platformsdk.api.BaseTaskCallback;
import com.baidu.platformsdk.controller.BaseAccountController;
import com.baidu.platformsdk.controller.ControllerParams;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.statistics.EventBuilder;
import com.baidu.platformsdk.statistics.EventReporter;
import com.baidu.platformsdk.statistics.StatisticsAction;
import com.baidu.platformsdk.statistics.StatisticsEventType;
import com.baidu.platformsdk.statistics.StatisticsSender;
import com.baidu.platformsdk.utils.EventTracker;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.StringResolver;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * Acts both as the screen controller and as the LoginResultListener that receives results from the
 * web login activity.
 */
public class AccountLoginController extends BaseAccountController implements LoginResultListener {

    /**
     * The view fields stay null until onCreateView binds them, so onViewCreated depends on that
     * call having happened first.
     */
    public TextView textTitle = null;
    public LinearLayout btnLogin = null;
    public LinearLayout btnWxLogin = null;
    public LinearLayout btnQqLogin = null;
    public LinearLayout btnGuestLogin = null;
    public TextView btnGuestLoginText = null;
    /**
     * When false, the cancel button does nothing, its text is cleared, and canGoBack skips the
     * base class check.
     */
    public boolean backEnabled = true;
    /**
     * When false, the guest button is turned into a cancel button in onViewCreated.
     */
    public boolean loginRequired = false;
    /**
     * Set to this in onCreateView; the anonymous listeners and API callbacks reach the controller
     * through this field.
     */
    public AccountLoginController controller;

    /**
     * Only the exact string "0" means login is optional: "0" gives loginRequired false, while "1"
     * or any other value gives true.
     */
    public AccountLoginController(ControllerParams params, String loginRequired) {
        super(params);
        this.loginRequired = !loginRequired.equals("0");
    }

    /**
     * Shows a two-button dialog whose text is the forbidden-account message formatted with the
     * user name. Button A only closes it; button B also opens the support chat link through an
     * ACTION_VIEW intent.
     */
    public static void showForbiddenDialog(final Context context, String baiduName){
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setContent(StringResolver.getString(context,
                "bdp_account_forbidden",
                baiduName));
        dialog.setButtonA(StringResolver.getString(context,
                "bdp_account_forbidden_cancle"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setButtonB(StringResolver.getString(context,
                "bdp_account_forbidden_connect"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 跳转qq对话
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("https://support.example/chat?_type=wpa&qidian=true"));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Exchanges the current SAPI session for a platform login. It must run after the web login has
     * stored a session, because it reads that session's bduss, username and uid directly.
     */
    private void loginWithSession() {
        controller.showLoading(ResourceUtil.getStringId(controller.getContext(),
                "bdp_dialog_loading_login"));
        SapiAccountManager manager = SapiAccountManager.getInstance();
        SapiAccount account = manager.getSession();

        String bduss = account.bduss;
        // Final so the callback can pass the name to the forbidden dialog.
        final String baiduName = account.username;
        String uid = account.uid;

        ApiClient.passLogin(controller.getContext(), baiduName, bduss, uid,
                new ICallback<Object>() {

                    @Override
                    public void onCallback(int code, String message, Object data) {
                        // The statistic is sent and the spinner hidden before branching, so every
                        // outcome, success or failure, is recorded and stops the loading state.
                        StatisticsSender.send(controller.getContext(), StatisticsAction.create(204).setSuccess(code == 0));
                        controller.hideLoading();
                        if (code == 0) {
                            Context context = controller.getContext();
                            controller.finishWithResult(0, context.getString(ResourceUtil.getStringId(context,
                                    "bdp_passport_login")), null);
                        } else {
                            // Error codes pick the feedback: 95 opens the conflict dialog with the
                            // server message, 80030 shows the forbidden dialog for this user name,
                            // and any other code just toasts the message.
                            if (code == 95) {
                                AccountConflictDialog.show(controller.getActivity(), message, new AccountConflictCallback() {
                                    @Override
                                    public void onCallback() {
                                    }
                                });
                            } else if(code == 80030){
                                showForbiddenDialog(controller.getActivity(), baiduName);
                            } else{
                                ToastUtil.show(controller.getContext(), message);
                            }
                        }
                    }
                });
    }

    @Override
    public View onCreateView(Activity activity) {
        // Assigned first, because every listener and callback created later reads controller
        // rather than this.
        controller = this;

        // Layout and view IDs are looked up by resource name through ResourceUtil, so the names
        // must match the packaged resources.
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity,
                "bdp_view_select_account_login"), null);
        textTitle = (TextView) view.findViewById(ResourceUtil.getId(activity, "txtTitle"));
        btnLogin = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "btnLogin"));
        btnWxLogin = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "btnOtherLoginWx"));
        btnQqLogin = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "btnOtherLoginQQ"));
        btnGuestLogin = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "btnGuestLogin"));
        btnGuestLoginText = (TextView) view.findViewById(ResourceUtil.getId(activity, "btnGuestLoginTxt"));
        EventReporter.getInstance(getActivity()).report(new EventBuilder().setType(StatisticsEventType.LOGIN_VIEW_SHOW));
        return view;
    }

    /**
     * Result code 0 starts the session exchange; any other code logs the failure and shows a
     * toast.
     */
    @Override
    public void onLoginResult(int resultCode, String message, Object data) {
        Logger.debug(
                "LoginBaiduController",
                "login onCallback" + resultCode + "  " + message + "  "
                        + data);

        if (resultCode == 0) {

            EventReporter
                    .getInstance(controller.getActivity())
                    .report(new EventBuilder()
                            .setType(StatisticsEventType.PASS_LOGIN_SUCCESS));

            loginWithSession();

        } else {
            Logger.error("BaiduPlatformSDK", "pass login fail");

            // A null message is replaced with the localized generic failure text so the toast
            // always has something to show.
            if (message == null) {
                message = controller.getActivity()
                        .getString(ResourceUtil.getStringId(
                                controller.getActivity(),
                                "bdp_error_fail_login"));
            }

            ToastUtil.show(controller.getContext(), message);
        }
    }

    @Override
    public void onViewCreated(final Activity activity, View view) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Runs after prepareLogin finishes; onSuccess picks the flow by comparing the
                // clicked view by identity with the three stored buttons.
                BaseTaskCallback callback = new BaseTaskCallback(getContext()) {
                    @Override
                    public void onSuccess(Context context) {
                        if (v == btnLogin) {
                            EventReporter
                                    .getInstance(AccountLoginController.this.getActivity())
                                    .report(new EventBuilder()
                                            .setType(StatisticsEventType.BAIDU_LOGIN_CLICK));

                            // Request code 4 opens the web login; this controller receives the
                            // outcome in onLoginResult.
                            SapiWebActivityNew.show(activity, 4, controller);

                        } else if (v == btnWxLogin) {
                            new ThirdPartyLoginFlow(controller, controller).loginWeixin(1);
                        } else if (v == btnQqLogin) {
                            new ThirdPartyLoginFlow(controller, controller).loginQq(1);
                        }
                        // The loading shown before prepareLogin is hidden on both the success and
                        // failure paths, so a failed preparation does not leave the spinner
                        // visible.
                        controller.hideLoading();
                    }

                    @Override
                    public void onFailure(Context context, int errno, String msg) {
                        ToastUtil.show(context, msg);
                        controller.hideLoading();
                    }
                };

                // Shown with no message text, unlike the login spinners that pass
                // bdp_dialog_loading_login.
                controller.showLoading(null);
                ApiClient.prepareLogin(getContext(), callback);
            }
        };

        // All three buttons share one listener; the guest button gets its own listener below.
        btnLogin.setOnClickListener(clickListener);
        btnWxLogin.setOnClickListener(clickListener);
        btnQqLogin.setOnClickListener(clickListener);

        // 根据参数开关敏感入口
        if (!FeatureSwitch.isThirdPartyLoginEnabled()) {
            // GONE also frees their layout space; the listeners stay attached but the buttons
            // cannot be clicked while hidden.
            btnQqLogin.setVisibility(View.GONE);
            btnWxLogin.setVisibility(View.GONE);
        }

        btnGuestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance(getActivity()).track("start_login_guest");

                // 如果是单机游戏，则不调用游客登陆接口。
                if (BDGameSDK.getSetting() != null && BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE) {

                    // In WEAK_LINE mode the guest login runs locally with no network call.
                    OfflineGuestLogin.login(getContext());

                    // The handler is bound to the main looper, so finishWithResult and tracking
                    // run on the UI thread 600 ms after the offline login call.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishWithResult(0, getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_passport_login")), null);
                            EventTracker.getInstance(getActivity()).track("guest_set");
                        }
                    }, 600);
                    // Returning here skips the spinner and the network guest login below.
                    return;
                }

                controller.showLoading(ResourceUtil.getStringId(controller.getContext(), "bdp_dialog_loading_login"));
                // Network guest login; the spinner is hidden first on every result, then code 0
                // finishes with the login string and any other code shows the server message.
                ApiClient.guestLogin(getContext(), new ICallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String msg, Object data) {
                        controller.hideLoading();
                        Context context = getContext();

                        if (resultCode == 0) {

                            EventTracker.getInstance(getActivity()).track("guest_set");
                            finishWithResult(0, context.getString(ResourceUtil.getStringId(context, "bdp_passport_login")), null);
                        } else {
                            ToastUtil.show(getContext(), msg);
                        }
                    }
                });
            }
        });
        // A view holds one click listener, so setting a new one here replaces the guest-login
        // listener; when login is optional this button only cancels.
        if (!loginRequired) {
            // 不是强制登录
            btnGuestLoginText.setText("取消");
            btnGuestLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backEnabled) {
                        EventTracker.getInstance(controller.getContext()).track("login_cancle");
                        // -1002 reports a user cancel with the localized cancel text; while
                        // backEnabled is false the click is ignored.
                        controller.finishWithResult(
                                -1002,
                                controller.getActivity().getString(
                                        ResourceUtil.getStringId(controller.getActivity(),
                                                "bdp_passport_login_cancel")),
                                null);
                    }
                }
            });

            // 不可回退，则隐藏游戏登录的文字
            if (!backEnabled) {
                // Clearing the text leaves a button that is present but shows no label.
                btnGuestLoginText.setText("");
            }
        }

    }

    @Override
    public void onShow(boolean update, Bundle data) {
        // The view is refreshed only when update is true; otherwise it keeps its current state.
        if (update) {
            refreshView();
        }
    }

    @Override
    public boolean canGoBack() {
        if (backEnabled) {
            return super.canGoBack();
        } else {
            return true;
        }
    }

}
