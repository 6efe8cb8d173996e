/*
 * Builds its layout in code: a row of equal-width tab buttons above a web view that takes all
 * remaining height. Each tab's listener holds its own url and reloads the one shared web view,
 * which is destroyed with the screen.
 */
package com.baidu.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Shows several platform pages in one screen: a row of numbered tabs, one per url of the
 * "urls" extra, over a web view that loads the tab chosen (the first at start). Without urls the
 * screen closes.
 */
public class BdMultipleActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] urls = getIntent().getStringArrayExtra("urls");
        if (urls == null || urls.length == 0) {
            finish();
            // The return stops onCreate before it would index urls[0].
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(this);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(tabs, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 lets the web view fill whatever height the tab row leaves.
        root.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
        for (int i = 0; i < urls.length; i++) {
            // Copied to a final local, so each listener keeps its own url.
            final String url = urls[i];
            Button tab = new Button(this);
            // Tabs are numbered from 1, so urls[0] is tab 1.
            tab.setText(String.valueOf(i + 1));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(url);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        }
        setContentView(root);
        webView.loadUrl(urls[0]);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early finish when no urls were given, since webView is never
        // set then.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
