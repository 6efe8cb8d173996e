/*
 * Builds the guest-upgrade view with Baidu, WeChat and QQ login buttons, and binds the guest to
 * the Baidu account the user then logs into. A click shows the host's loading indicator and runs
 * ApiClient.precheck. Only if precheck succeeds does it start the Baidu web login or a
 * ThirdPartyLoginFlow, with this controller as the LoginResultListener. A successful login reads
 * the current SapiAccount session and sends its bduss, username and uid to
 * ApiClient.bindBaiduAccount. The bind result goes to the BindListener, except code 95, which
 * shows a conflict dialog instead.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.conflict.AccountConflictCallback;
import com.baidu.platformsdk.account.conflict.AccountConflictDialog;
import com.baidu.platformsdk.api.ApiClient;
import com.baidu.platformsdk.api.BaseTaskCallback;
import com.baidu.platformsdk.controller.BaseAccountController;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.EventTracker;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public class VisitorBindBaiduController implements View.OnTouchListener, LoginResultListener {

    public BaseAccountController host;
    public Context context;
    public View rootView;
	public LinearLayout loginButton;
	public LinearLayout wxButton;
	public LinearLayout qqButton;

    public boolean bindable;
    public int state;

    public BindListener listener;

    public VisitorBindBaiduController(BaseAccountController host, boolean bindable, BindListener listener) {
    	this.host = host;
        this.bindable = bindable;
        this.listener = listener;
        // state starts at 1, and bindable is stored as given.
        this.state = 1;
        initViews();
    }

    /**
     * The constructor calls this, so getView rebuilds the view only if rootView has been set back
     * to null.
     */
    public final void initViews() {
        context = host.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(ResourceUtil.getLayoutId(context,
                "bdp_view_controller_account_visitor_bind_bd_account"), null);

        loginButton = (LinearLayout) rootView.findViewById(ResourceUtil.getId(
                context, "btnLogin"));
        wxButton = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context,
                "btnOtherLoginWx"));
        qqButton = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context,
                "btnOtherLoginQQ"));
        setupListeners();

    }

    private void setupListeners() {
        // onTouch returns false, so touches are not consumed and the click listener still fires.
        loginButton.setOnTouchListener(this);

        final View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // One listener serves all three buttons. The clicked view v is captured and
                // compared by identity once precheck succeeds.
                BaseTaskCallback baseCallback = new BaseTaskCallback(context) {

                    @Override
                    public void onSuccess(Context context) {
                        if (v == loginButton) {
                            startBaiduLogin();
                        } else if (v == wxButton) {
                            ThirdPartyLoginFlow flow = new ThirdPartyLoginFlow(host,VisitorBindBaiduController.this);
                            flow.loginWeixin(2);
                        } else if (v == qqButton) {
                            ThirdPartyLoginFlow flow = new ThirdPartyLoginFlow(host,VisitorBindBaiduController.this);
                            flow.loginQq(2);
                        }
                        // Loading is hidden right after the login is launched, not when it
                        // finishes. bindBaiduAccount shows its own indicator later.
                        host.hideLoading();

                    }

                    @Override
                    public void onFailure(Context context, final int errorCode, final String errorMsg) {
                        // If precheck fails, its message is shown as a toast and no login starts.
                        ToastUtil.show(context, errorMsg);
                        host.hideLoading();

                    }
                };
                // The indicator is shown before precheck, and both precheck outcomes hide it.
                host.showLoading(null);
                ApiClient.precheck(context, baseCallback);
            }
        };

        loginButton.setOnClickListener(clickListener);
        wxButton.setOnClickListener(clickListener);
        qqButton.setOnClickListener(clickListener);

        // With third-party login turned off, only the Baidu button stays visible. The hidden
        // buttons keep their click listener.
        if(!FeatureSwitch.isThirdPartyLoginEnabled()){
    		qqButton.setVisibility(View.GONE);
    		wxButton.setVisibility(View.GONE);
    	}
        enableButton();

    }
    

    /**
     * 启动登录流程
     */
    private void startBaiduLogin() {
		EventTracker.getInstance(host.getActivity()).track("guest_up_baidu_click");
		// Mode 8 is passed as is, and the web login activity gets this controller as its
		// LoginResultListener.
		SapiWebActivityNew.startHorizontalScreenLogin(host.getActivity(), 8,
				VisitorBindBaiduController.this);
	}

    private void enableButton() {
        loginButton.setEnabled(true);
    }

    /**
     * 登录完成回调
     */
    @Override
    public void onLoginResult(int result, String msg, Object data) {
        // Only code 0 goes on to binding. A failure with a null msg falls back to the
        // bdp_error_fail_login string.
        if (result == 0) {
            bindBaiduAccount();
        } else {
            Logger.warn("BaiduPlatformSDK", "pass login fail");
            if (msg == null) {
                msg = host.getActivity().getString(
                        ResourceUtil.getStringId(host.getActivity(), "bdp_error_fail_login"));
            }
            ToastUtil.show(host.getContext(), msg);
        }
    }
    
    /**
     * 游客绑定百度账号
     */
    private void bindBaiduAccount() {
        int loadingText = ResourceUtil.getStringId(host.getContext(), "bdp_dialog_loading_login");
        host.showLoading(loadingText);
        // Binding needs the session that the login stored. With none, the login failure text is
        // shown, loading is hidden and nothing is sent.
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        if (account == null) {
            int errorText = ResourceUtil.getStringId(host.getActivity(), "bdp_error_fail_login");
            String msg = host.getActivity().getString(errorText);
            ToastUtil.show(host.getContext(), msg);
            host.hideLoading();
            return;
        }
        String bduss = account.bduss;
        final String username = account.username;
        String uid = account.uid;
        ApiClient.bindBaiduAccount(host.getContext(), username, bduss, uid, new ICallback<Object>() {

            @Override
            public void onCallback(int result, String msg, Object data) {
                // Loading is hidden before any branch runs, including the conflict dialog branch.
                host.hideLoading();
                if (result == 0) {
                	EventTracker.getInstance(host.getActivity()).track("guest_up_baidu_success");
                    if (listener == null) {
                        return;
                    }
                } else if (result == 95) {
					// Code 95 shows the conflict dialog with the server message and never reaches
					// the listener; the dialog's callback does nothing.
					AccountConflictDialog.show(host.getActivity(), msg,
							new AccountConflictCallback() {

								@Override
								public void onCallback() {
								}

							});
					return;
				} else if (result == 80030) {
					// Code 80030 shows the forbidden dialog for this username and then still
					// reports to the listener.
					AccountLoginController.showForbiddenDialog(host.getActivity(), username);
                    if (listener == null) {
                        return;
                    }
                } else {
                    if (listener == null) {
                        return;
                    }
                }
                // This is reached for code 0, 80030 and any other code except 95, and only when a
                // listener is set. Each branch checks for a null listener first.
                listener.onBindResult(result, msg, data);
            }
        });
    }

    public View getView() {
        if(this.rootView == null) {
            initViews();
        }
        return this.rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
