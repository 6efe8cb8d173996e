/*
 * Shows a single register button to a guest. Pressing it opens the web login activity in mode 5
 * with this controller as the LoginResultListener. A successful login binds the guest to the
 * current SapiAccount session through ApiClient.bindBaiduAccount. The bind result goes to the
 * BindListener, except code 95, which shows a conflict dialog instead. Unlike
 * VisitorBindBaiduController, there is no precheck step and no third-party buttons.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.conflict.AccountConflictCallback;
import com.baidu.platformsdk.account.conflict.AccountConflictDialog;
import com.baidu.platformsdk.api.ApiClient;
import com.baidu.platformsdk.controller.BaseAccountController;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public class VisitorRegPhoneController implements View.OnClickListener,
		LoginResultListener {

	public BaseAccountController host;
	public Context context;
	public View rootView;
	public Button regButton;
	public boolean bindable;
	public BindListener listener;

	public VisitorRegPhoneController(BaseAccountController host, boolean bindable,
			BindListener listener) {
		this.host = host;
		this.bindable = bindable;
		this.listener = listener;
		initView();
	}

	/**
	 * The constructor calls this, so getView rebuilds only if rootView has been set back to null.
	 */
	private void initView() {
		context = host.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(ResourceUtil.getLayoutId(context,
				"bdp_view_controller_account_visitor_bind_bd_regphone"), null);
		regButton = (Button) rootView.findViewById(ResourceUtil.getId(context,
				"btnReg"));
		setupListener();

	}

	private void setupListener() {
		regButton.setOnClickListener(this);
	}

	public View getView() {
		if (this.rootView == null) {
			initView();
		}
		return this.rootView;
	}

	@Override
	public void onLoginResult(int result, String msg, Object data) {
		// Code 0 goes straight to binding. Other codes show msg as a toast, or the
		// bdp_error_fail_login string when msg is null.
		if (result == 0) {
			bindAccount("");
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
	private void bindAccount(String name) {
		int loadingText = ResourceUtil.getStringId(context,
				"bdp_dialog_loading_account_created_login");
		host.showLoading(loadingText);
		// This reads the session the web login just stored, then sends its bduss, username and uid
		// to bindBaiduAccount.
		SapiAccount account = SapiAccountManager.getInstance().getSession();

		String bduss = account.bduss;
		final String username = account.username;
		String uid = account.uid;
		ApiClient.bindBaiduAccount(context, username, bduss, uid, new ICallback<Object>() {

			@Override
			public void onCallback(int result, String msg, Object data) {
				// Loading is hidden before the result is branched on.
				host.hideLoading();
				// Code 95 shows the conflict dialog and stops. Code 80030 shows the forbidden
				// dialog for username and still reports. Every other code, including 0, is
				// reported whenever a listener is set.
				if (result == 0) {
					if (listener == null) {
						return;
					}
				} else if (result == 95) {
					AccountConflictDialog.show(host.getActivity(), msg,
							new AccountConflictCallback() {

								@Override
								public void onCallback() {
								}

							});
					return;
				} else if (result == 80030) {
					AccountLoginController.showForbiddenDialog(host.getActivity(), username);
					if (listener == null) {
						return;
					}
				} else {
					if (listener == null) {
						return;
					}
				}
				listener.onBindResult(result, msg, data);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// setupListener registers this only on regButton, so a click from that button always
		// starts the login.
		if (v == regButton) {
			SapiWebActivityNew.startHorizontalScreenLogin(host.getActivity(), 5,
					VisitorRegPhoneController.this);
		}
	}

}
