/*
 * Builds the rn_dialog_privacy layout's text from the rn_privacy_content string resource, filled
 * with two links taken from AppInfoHelper's app config, and hands it to WebViewHelper so the links
 * become clickable in the given link colour. The two button listeners hold the only reference to
 * privacyListener, so it is called only from a click.
 */
package com.lanrelor.reunion.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.reunion.core.constant.Constants;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.core.helper.RViewHelper;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;
import com.lanrelor.reunion.view.webview.WebViewHelper;

import org.json.JSONObject;

/**
 * Asks the player to agree to the user agreement and the privacy policy of the app config. Their
 * links open in BaseWebView. Either button closes the dialog and answers the listener once.
 */
public class PrivacyDialog extends BaseDialog {

    public PrivacyDialog(Activity activity, final ReunionPrivacyListener privacyListener) {
        super(activity, "rn_dialog_privacy");
        JSONObject appConfig = AppInfoHelper.getAppConfig();
        // The resource is a format string: the user agreement value fills its first argument and
        // the privacy policy value the second. optString yields an empty string for a missing key,
        // so the text is still built.
        String html = activity.getString(RViewHelper.getStringIdByName("rn_privacy_content"),
                appConfig.optString(Constants.KEY_USER_AGREEMENT), appConfig.optString(Constants.KEY_PRIVACY_POLICY));
        TextView contentView = findViewByName("rn_privacy_content");
        WebViewHelper.linkifyHtml(activity, contentView, html, "rn_color_link");
        findViewByName("rn_privacy_agree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss comes before the listener call, so the dialog is already closed whatever
                // onAgree goes on to do, including showing another dialog.
                dismiss();
                privacyListener.onAgree();
            }
        });
        findViewByName("rn_privacy_refuse").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                privacyListener.onRefuse();
            }
        });
    }
}
