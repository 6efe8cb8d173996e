/*
 * Shows a real-name verification web page inside an SDK controller and passes its outcome to an
 * AuthCallback. onCreateView inflates the layout and configures the WebView. It also installs a
 * layout listener that sizes the content area and shifts it when the keyboard opens. onViewCreated
 * then builds an encoded parameter string from the logged-in user and loads baseUrl with it. The
 * page reports back through the JsBridge object exposed to its script, while the close button and
 * the back key report cancellation.
 */
package com.baidu.platformsdk.realname;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.account.AccountManager;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.account.realname.model.RealNameAuthResult;
import com.baidu.platformsdk.controller.BaseAccountController;
import com.baidu.platformsdk.controller.ControllerParams;
import com.baidu.platformsdk.core.AppInfo;
import com.baidu.platformsdk.core.DeviceUtils;
import com.baidu.platformsdk.core.SdkSettings;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.AuthUtils;
import com.baidu.platformsdk.utils.EventTracker;
import com.baidu.platformsdk.utils.ParamEncoder;
import com.baidu.platform.util.DisplayUtil;
import com.baidu.platformsdk.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateH5Page extends BaseAccountController implements OnClickListener {

    /**
     * onResult is called from JsBridge only when the page reports ResultCode "0"; onCancel is
     * called by both the close button and the back key, so a caller can receive it more than once.
     */
    public interface AuthCallback {
        public void onResult(RealNameAuthResult result);

        public void onCancel();
    }

    /**
     * Stays null until onViewCreated finds a logged-in user; it then holds the ParamEncoder output
     * that is sent as the param query value.
     */
    public String requestParams;
    public WebView webView;
    public LinearLayout errorLayout;
    public TextView loadingText;
    public LinearLayout titleLayout;
    public ImageView closeButton;
    public String source;
    public String baseUrl;
    public String accessToken;
    public AuthCallback callback;
    /**
     * Visible window height from the previous keyboard check; 0 means no baseline yet, so the
     * first check only records it.
     */
    public int lastVisibleHeight;

    public AuthenticateH5Page(ControllerParams host, String url, String accessToken, String source,
            AuthCallback callback) {
        super(host);
        this.accessToken = accessToken;
        this.source = source;
        baseUrl = url;
        this.callback = callback;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(final Activity activity) {
        final View rootView = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_authenticate_h5"), null);

        closeButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "imgClose"));
        webView = (WebView) rootView.findViewById(ResourceUtil.getId(activity, "webView"));
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        errorLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(activity,
                "bdp_layout_net_error"));
        titleLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(activity, "auth_h5_title"));
        loadingText = (TextView) rootView.findViewById(ResourceUtil.getId(activity,
                "bdp_web_view_loading"));

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to reach the JsBridge registered below; DOM storage
        // and the default cache mode let the page keep its own state.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // The page's script reaches JsBridge through this global name, so changing it stops
        // results and toasts from arriving.
        webView.addJavascriptInterface(new JsBridge(), "BaiDuMobileGameJsBridge");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Hides the loading text once progress passes 85 instead of waiting for 100, and
                // only while it is still shown; progress 90 hides it, 80 leaves it.
                if (progress > 85 && loadingText != null && loadingText.getVisibility() != View.GONE) {
                    loadingText.setVisibility(View.GONE);
                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // URLs that do not begin with http return early, so the loading text is shown only
                // for web loads.
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    return;
                }
                super.onPageStarted(view, url, favicon);
                loadingText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    final String failingUrl) {
                // Swaps the WebView for the error panel; each error installs a new retry listener
                // that restores the WebView and reloads the URL that failed.
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                Button btnRetry = (Button) errorLayout.findViewById(ResourceUtil.getId(activity,
                        "bdp_btn_retry"));
                btnRetry.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(failingUrl);
                    }
                });
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                    String host, String realm) {
                handler.useHttpAuthUsernamePassword();
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            @SuppressLint("NewApi")
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时使用默认处理，取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL starting with "https" also starts with "http", so only https URLs are
                // loaded here and reported as handled; the rest return false and the WebView loads
                // them itself.
                if (url.startsWith("http") && url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });

        // 通过容器高度的变化来处理键盘弹出的响应
        ViewTreeObserver treeObserver = rootView.getViewTreeObserver();
        // Runs on every layout pass of the root view, so the sizing and the keyboard check repeat
        // whenever the window or keyboard changes.
        treeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 按屏幕可用高度减去标题栏高度设置内容区域高度
                int titleHeight = titleLayout.getMeasuredHeight();
                // With a 1920 px screen and 94 dp at 282 px, allHeight is 1638; portrait makes it
                // 1146, and a 150 px title leaves 996 px for each of the three views.
                int allHeight = DisplayUtil.getScreenHeight(activity) - DisplayUtil.dip2px(activity, 94);
                // Portrait keeps 70% of the remaining height; landscape keeps all of it.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    allHeight = (int) (allHeight * 0.7);
                }
                LayoutParams layoutParams = errorLayout.getLayoutParams();
                // The three heights are set together, and only when they change: each set asks for
                // another layout pass.
                if (layoutParams.height != allHeight - titleHeight) {
                    layoutParams.height = allHeight - titleHeight;
                    errorLayout.setLayoutParams(layoutParams);
                    layoutParams = webView.getLayoutParams();
                    layoutParams.height = allHeight - titleHeight;
                    webView.setLayoutParams(layoutParams);
                    layoutParams = loadingText.getLayoutParams();
                    layoutParams.height = allHeight - titleHeight;
                    loadingText.setLayoutParams(layoutParams);
                }

                // Runs after the sizing, so the visible-frame comparison sees the current layout.
                handleKeyboardLayout(rootView);
            }
        });

        return rootView;
    }

    /**
     * 通过容器高度的变化来处理键盘弹出的响应
     *
     * @param rootView 根视图
     */
    private void handleKeyboardLayout(View rootView) {
        Rect visibleFrame = new Rect();
        // 获取当前界面可视部分
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int visibleHeight = visibleFrame.height();

        // The first call only records a baseline, so a keyboard already open at that moment
        // becomes the reference height.
        if (lastVisibleHeight == 0) {
            lastVisibleHeight = visibleHeight;
            return;
        }

        if (lastVisibleHeight == visibleHeight) {
            return;
        }

        LinearLayout panel;
        LinearLayout.LayoutParams params;

        // Only changes larger than 200 px count: a drop from 1800 to 1000 (800) pulls ll_content
        // up 48 dp through a negative top margin, and a later rise of more than 200 restores
        // margin 0.
        if (lastVisibleHeight - visibleHeight > 200) {
            panel = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getContext(),
                    "ll_content"));
            params = (LinearLayout.LayoutParams) panel.getLayoutParams();
            params.topMargin = -DisplayUtil.dip2px(getActivityContext(), 48);
            panel.setLayoutParams(params);
        } else if (visibleHeight - lastVisibleHeight > 200) {
            panel = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getContext(),
                    "ll_content"));
            params = (LinearLayout.LayoutParams) panel.getLayoutParams();
            params.topMargin = 0;
            panel.setLayoutParams(params);
        } else {
            // Smaller changes keep the old baseline, so several small steps are each compared with
            // that earlier height, not with one another.
            return;
        }

        lastVisibleHeight = visibleHeight;
    }

    @Override
    public void onViewCreated(Activity activity, final View rootView) {
        EventTracker.getInstance(getContext()).track("authenticate_view_show");

        closeButton.setOnClickListener(this);
        try {
            LoginUser user = AccountManager.getInstance().getLoginUser();
            if (user != null) {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                String uid = user.getUid();// 游客账号的 bdUid 加 guest_ 前缀
                // Guests are identified by the guest_ prefix plus their guest uid instead of
                // getUid.
                if(user.isGuest()){
                    uid = "guest_"+user.getGuestUid();
                }
                requestParams = new JSONObject().put("accessToken", accessToken)
                        .put("bdUid", uid)
                        .put("bdUss", user.getUss())
                        .put("from", source)
                        .put("sessionID", AppInfo.getInstance().getSessionId())
                        .put("appId", AppInfo.getInstance().getAppId())
                        .put("sDKVersion", "1.9.0.0")
                        .put("fWVersion", Build.VERSION.RELEASE)
                        .put("phoneType", Build.MODEL)
                        .put("resolution", dm.widthPixels + "x" + dm.heightPixels)
                        .put("network", String.valueOf(DeviceUtils.isNetworkAvailable(activity) ? 1 : 0))
                        .put("jailbreak", String.valueOf(DeviceUtils.isRooted() ? 1 : 0))
                        .put("channelID", AppInfo.getInstance().getChannelId(activity)).toString();

                // The JSON is replaced by its ParamEncoder form before URL encoding, so the page
                // receives the encoded text, not raw JSON.
                requestParams = new ParamEncoder().encode(requestParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The param value is URL-encoded as UTF-8 and joined with "?"; with no logged-in user, the
        // bare baseUrl is loaded.
        StringBuffer sb = new StringBuffer(baseUrl);
        try {
            if (requestParams != null) {
                sb.append("?param=" + URLEncoder.encode(requestParams, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webView.loadUrl(sb.toString());
    }

    @Override
    public boolean onBackPressed() {
        // Reports cancellation and logs the close event as the close button does, then returns
        // false to the base controller.
        callback.onCancel();
        EventTracker.getInstance(getContext()).track("authenticate_close_click");
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            callback.onCancel();
            EventTracker.getInstance(getContext()).track("authenticate_close_click");
        }
    }

    public class JsBridge {

        @JavascriptInterface
        public void onRealNameAuthResult(String resultJson) {
            try {
                JSONObject object = new JSONObject(resultJson);
                if (object.getString("ResultCode").equals("0")) {
                    EventTracker.getInstance(getContext()).track("authenticate_sucess");
                    RealNameAuthResult result = RealNameAuthResult.fromJson(resultJson);
                    result.setRealNameInfo(AuthUtils.getRealNameInfo(controllerParams.getActivity()));
                    callback.onResult(result);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @JavascriptInterface
        public void showToast(String msg) {
            // Null or empty messages are dropped before any toast.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            ToastUtil.show(getActivityContext(), msg);
        }

        @JavascriptInterface
        public boolean isGrayMode() {
            return SdkSettings.getInstance().isGrayMode();
        }
    }
}
