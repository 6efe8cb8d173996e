/*
 * Builds two sub-views stacked vertically and passes itself to both as the listener, so bind and
 * phone registration report through the one onBindResult. On success it stores the result in
 * ControllerParams rather than ending the flow. It then pushes the success tip, with the account
 * name and three localized strings in a bundle.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.controller.BaseAccountController;
import com.baidu.platformsdk.controller.ControllerParams;
import com.baidu.platformsdk.utils.StringResolver;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * The guest upgrade screen: binding a passport account (VisitorBindBaiduController) above
 * registering one by phone (VisitorRegPhoneController). A successful bind sets the flow's result
 * to 0, with no data, and shows AccountSuccessTipView, whose close ends the flow; a failed one is
 * toasted.
 */
public class GuestUpgradeController extends BaseAccountController implements BindListener {

    /**
     * Public, and set only in onCreateView, so it is null before the view is built.
     */
    public VisitorBindBaiduController bindView;
    public VisitorRegPhoneController regView;

    public GuestUpgradeController(ControllerParams params) {
        super(params);
    }

    @Override
    public View onCreateView(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Each sub-controller takes this controller twice, as its parent and as its listener, with
        // the same true flag.
        bindView = new VisitorBindBaiduController(this, true, this);
        regView = new VisitorRegPhoneController(this, true, this);
        root.addView(bindView.getView());
        root.addView(regView.getView());
        return root;
    }

    @Override
    public void onBindResult(int resultCode, String message, Object data) {
        // A non-zero code toasts the message and keeps this screen open.
        if (resultCode != 0) {
            // getContext is the application context, which is enough for a toast.
            ToastUtil.show(getContext(), message);
            return;
        }
        // The float window's callback takes no data; the tip gets the account name here.
        controllerParams.setResult(0, message, null);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_title", StringResolver.getString(getActivity(), "bdp_account_upgrade_title"));
        // On success, data is cast to the bound LoginUser, and its user name fills the tip.
        bundle.putString("bundle_key_account", ((LoginUser) data).getUserName());
        bundle.putString("bundle_key_tip", StringResolver.getString(getActivity(), "bdp_account_upgrade_tip"));
        bundle.putString("bundle_key_remark", StringResolver.getString(getActivity(), "bdp_account_upgrade_remark"));
        // The tip is pushed on top of this screen, so the flow ends only when the tip closes it
        // with the stored result.
        controllerParams.showController(new AccountSuccessTipView(controllerParams), bundle);
    }
}
