/*
 * Displays one web page in an activity. onCreate inflates the layout by resource name and reads
 * the "webViewUrl" extra. It then calls initViews, which finds the views and installs the WebView
 * clients, and bindClickListeners, which attaches one shared click handler. http and https links
 * stay inside the WebView, while other schemes go to the system as a browsable VIEW intent. The
 * page title from the WebChromeClient fills the title view, and back navigation walks the WebView
 * history before the activity closes.
 */
package com.lanrelor.reunion.view.webview;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.InputAwareActivity;

import com.lanrelor.reunion.core.helper.RViewHelper;
import com.lanrelor.reunion.utils.ButtonUtils;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

/**
 * Shows the URL passed as "webViewUrl" in a WebView.
 */
public class BaseWebView extends InputAwareActivity {

    private WebView webView;
    private TextView titleView;
    private Button backButton;
    private Button refreshButton;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("rn_custom_activity"));
        url = getIntent().getStringExtra("webViewUrl");
        // initViews has to run before bindClickListeners, because bindClickListeners dereferences
        // the button fields that initViews assigns.
        initViews();
        bindClickListeners();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * One listener serves both buttons, and the view id tells them apart. A tap for which
     * ButtonUtils.isFastDoubleClick returns true for that id is dropped before either action runs.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (ButtonUtils.isFastDoubleClick(viewId)) {
                return;
            }
            if (backButton.getId() == viewId) {
                finish();
            } else if (refreshButton.getId() == viewId) {
                webView.reload();
            }
        }
    }

    private void initViews() {
        backButton = findViewByName("rn_custom_btn_back");
        titleView = findViewByName("rn_custom_title");
        refreshButton = findViewByName("rn_custom_btn_refresh");
        webView = findViewByName("rn_custom_wView");
        webView.setWebViewClient(new WebViewClient() {
            // Returning false lets the WebView load the URL itself, and returning true means this
            // method already handled it. A blank URL is left to the WebView, and http/https URLs
            // are loaded into the same WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                if (CommonUtil.isBlank(urlStr)) {
                    return false;
                }
                if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
                    view.loadUrl(urlStr);
                    return true;
                } else {
                    // Non-web schemes are handed to the system
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                        // Adding BROWSABLE and clearing the component and selector keeps the
                        // intent implicit, so it can resolve only to activities that accept
                        // browsable VIEW links.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        ReunionLog.printStackTrace(e);
                        return false;
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title view follows each page's title, including pages reached through links
                // or goBack.
                titleView.setText(title);
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // JS
        // A missing or blank extra leaves the WebView empty, while the title view and both buttons
        // still work.
        if (!CommonUtil.isBlank(url)) {
            webView.loadUrl(url);
        }
        webView.getSettings().setDomStorageEnabled(true);
    }

    private void bindClickListeners() {
        ClickListener clickListener = new ClickListener();
        backButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history and closes the activity only when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
