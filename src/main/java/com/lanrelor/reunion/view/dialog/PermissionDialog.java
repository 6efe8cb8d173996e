/*
 * Lists the configured permissions with their descriptions under a fixed intro text. On agree it
 * records consent through PermissionFlag.grant, asks the system only for the permissions still
 * missing, and then tells the listener. The list is read once in the constructor and shared by the
 * text and the click handler.
 */
package com.lanrelor.reunion.view.dialog;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.hx.config.AppConfig;
import com.baidu.hx.permission.AppPermissionConfig;
import com.baidu.hx.sdk.PermissionFlag;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.core.helper.RViewHelper;
import com.lanrelor.reunion.core.listener.ReunionPermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the player which permissions the game asks for and why (appPermissionConfigs of the app
 * config). Agreeing is remembered, so ReunionSDK.checkPermission answers at once afterwards; the
 * permissions not yet granted are then requested from the system and the listener is told.
 */
public class PermissionDialog extends BaseDialog {

    /**
     * The request code passed to requestPermissions; the result reaches the activity's
     * onRequestPermissionsResult with this value.
     */
    private static final int REQUEST_CODE = 1001;

    public PermissionDialog(final Activity activity, final ReunionPermissionListener permissionListener) {
        super(activity, "rn_dialog_permission");
        // Read once, so the text shown and the permissions checked on agree come from the same
        // list.
        final List<AppPermissionConfig> configs = permissionConfigs();
        StringBuilder text = new StringBuilder(activity.getString(RViewHelper.getStringIdByName("rn_permission_content")));
        for (AppPermissionConfig config : configs) {
            // Each entry adds a line "permission: desc", so two entries give the intro followed by
            // two lines.
            text.append("\n").append(config.permission).append(": ").append(config.desc);
        }
        TextView contentView = findViewByName("rn_permission_content");
        contentView.setText(text);
        findViewByName("rn_permission_agree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is gone before the system permission prompt
                // appears.
                dismiss();
                // Consent is recorded before anything is requested, whatever the player then
                // answers to the system prompts.
                PermissionFlag.grant();
                List<String> missing = new ArrayList<>();
                for (AppPermissionConfig config : configs) {
                    // Only permissions not yet granted are collected; when all are granted, or
                    // none are configured, no system prompt appears.
                    if (ContextCompat.checkSelfPermission(activity, config.permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(config.permission);
                    }
                }
                if (!missing.isEmpty()) {
                    ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
                }
                // Called as soon as requestPermissions returns, without waiting for the player's
                // answer to the system prompt, and also when nothing was requested.
                permissionListener.hasAgreed();
            }
        });
    }

    /**
     * An empty list when the app config is not loaded or names no permissions.
     */
    private static List<AppPermissionConfig> permissionConfigs() {
        AppConfig appConfig = AppInfoHelper.getAppInfo();
        if (appConfig == null || appConfig.getAppPermissionConfigs() == null) {
            return new ArrayList<>();
        }
        return appConfig.getAppPermissionConfigs();
    }
}
