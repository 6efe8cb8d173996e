/*
 * Shows a success notice for an account operation. createView inflates the layout resource found
 * by name and caches six child views in public fields. bindListeners makes both the close icon and
 * the OK button close the controller. fillData copies four strings from the incoming Bundle into
 * the text views. bindListeners and fillData read fields that only createView assigns, so
 * createView has to run first.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.BaseAccountController;
import com.baidu.platformsdk.controller.ControllerParams;
import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * 账号操作成功提示
 */
public class AccountSuccessTipView extends BaseAccountController {

    /**
     * Each view field stays null until createView assigns it from the inflated layout.
     */
    public TextView titleText;
    public ImageView closeButton;
    public TextView accountText;
    public TextView tipText;
    public TextView remarkText;
    public Button okButton;
    
    public AccountSuccessTipView(ControllerParams params) {
        super(params);
    }

    @Override
    public View createView(Activity activity) {
        // The layout is inflated with a null parent, so its root gets no layout params from a
        // container at this point.
        View view =  LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(getContext(), "bdp_view_controller_account_success_tip"), null);
        
        // Each id is looked up by name through ResourceUtil. If a name matches no view in this
        // layout, findViewById returns null and that field stays null.
        titleText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "txtTitle"));
        closeButton = (ImageView) view.findViewById(ResourceUtil.getId(getContext(), "imgClose"));
        accountText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "txtAccount"));
        tipText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "txtTip"));
        remarkText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "txtRemark"));
        okButton = (Button) view.findViewById(ResourceUtil.getId(getContext(), "btnOk"));

        return view;
    }
    
    @Override
    public void bindListeners(Activity activity, View view) {

        // The close icon and the OK button both just call close(), so nothing records which one
        // was pressed.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });

        // 监听点击「确定」按钮事件
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });

        // The base class wiring runs after this class's two click listeners have been attached.
        super.bindListeners(activity, view);
    }
    
    @Override
    public void fillData(boolean update, Bundle data) {
        // Text is replaced only on an update with a non-null Bundle. A missing key gives null from
        // getString, and TextView shows null as empty text.
        if (update && data != null) {
            titleText.setText(data.getString("bundle_key_title"));
            accountText.setText(data.getString("bundle_key_account"));
            tipText.setText(data.getString("bundle_key_tip"));
            remarkText.setText(data.getString("bundle_key_remark"));
        }
        // The base class gets the call every time, even when update is false or data is null.
        super.fillData(update, data);
    }
}
