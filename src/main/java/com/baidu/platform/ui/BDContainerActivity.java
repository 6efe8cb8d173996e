/*
 * Runs one account flow per screen instance. onCreate takes the flow's callback from
 * AccountManager, reads the function code, then starts the login, the guest upgrade, the real-name
 * check or a web page. Controllers shown through ControllerParams report back through
 * onFlowResult, which adds the real-name check to a successful login before answering. Every exit
 * goes through end, which the ended flag guards, so the callback fires at most once whether the
 * flow finishes, fails or the screen is destroyed. onDestroy also detaches the screen, so
 * AccountManager.closeScreen no longer reaches it.
 */
package com.baidu.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountLoginController;
import com.baidu.platformsdk.account.AccountManager;
import com.baidu.platformsdk.account.GuestUpgradeController;
import com.baidu.platformsdk.account.LoginCallback;
import com.baidu.platformsdk.account.SsoLoginHelper;
import com.baidu.platformsdk.api.ApiClient;
import com.baidu.platformsdk.controller.BaseAccountController;
import com.baidu.platformsdk.controller.ControllerParams;
import com.baidu.platformsdk.core.SdkSettings;
import com.baidu.platformsdk.realname.RealNameAuthManager;
import com.baidu.platformsdk.utils.StringResolver;

import org.json.JSONObject;

/**
 * Hosts the platform's account flows, chosen by the "function_code" extra (see AccountManager).
 * Login first tries SSO, then shows the login screen; a successful login runs the real-name check
 * before it is answered. The flow's callback is answered once, when the screen ends; leaving it
 * any other way answers a cancel (-1002).
 */
public class BDContainerActivity extends Activity implements ControllerParams.Host {

    /**
     * Key of the int extra that AccountManager.open sets. A missing extra reads as 0, which
     * matches no flow, so the screen ends at once.
     */
    public static final String EXTRA_FUNCTION = "function_code";
    /** The float window's page: a web view on the "bdp_operate_url" extra. */
    public static final int FUNCTION_OPERATE_PAGE = 10001;

    /**
     * Created in onCreate with this activity as its host, so controller results come back through
     * onFlowResult.
     */
    public ControllerParams params;
    /**
     * Taken once from AccountManager.attachScreen, which clears it there. It is null when the
     * screen starts with no callback pending, and then end answers no one.
     */
    private ICallback<Object> callback;
    private int function;
    /**
     * Set by the first end call. Later end calls do nothing, and neither does a login screen
     * requested after it.
     */
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        params = new ControllerParams(this, root, this);
        // This must run before any flow starts, because an early end (an unknown function) needs
        // the callback already in hand.
        callback = AccountManager.getInstance().attachScreen(this);
        function = getIntent().getIntExtra(EXTRA_FUNCTION, 0);
        if (function == AccountManager.FUNCTION_LOGIN) {
            startLogin();
        } else if (function == AccountManager.FUNCTION_UPGRADE) {
            params.showController(new GuestUpgradeController(params), null);
        } else if (function == AccountManager.FUNCTION_REAL_NAME) {
            new RealNameAuthManager(params, new RealNameAuthManager.ResultListener() {
                @Override
                public void onResult(boolean success, int resultCode, String error) {
                    // A success answers 0 with no data. A failure passes on the manager's own code
                    // and message.
                    end(success ? 0 : resultCode, error, null);
                }
            }).restart();
        } else if (function == FUNCTION_OPERATE_PAGE) {
            // This page never calls end, so its callback is answered only by onDestroy, with the
            // cancel code, when the screen closes.
            WebView page = new WebView(this);
            page.getSettings().setJavaScriptEnabled(true);
            page.setWebViewClient(new WebViewClient());
            root.addView(page);
            page.loadUrl(getIntent().getStringExtra("bdp_operate_url"));
        } else {
            // For example, function 0 (no extra) ends here with -1002 and a message that names the
            // code.
            end(-1002, "unknown function " + function, null);
        }
    }

    /** An SSO account signs in at once; no account, or a failed sign-in, shows the login screen. */
    private void startLogin() {
        new SsoLoginHelper().start(this, "login", new LoginCallback() {
            @Override
            public void onResult(JSONObject result) {
                // The SSO answer's username, bduss and uid go to ApiClient.passLogin. Only a 0
                // result skips the login screen.
                ApiClient.passLogin(BDContainerActivity.this, result.optString("username"),
                        result.optString("bduss"), result.optString("uid"), new ICallback<Object>() {
                            @Override
                            public void onCallback(int resultCode, String resultDesc, Object data) {
                                if (resultCode == 0) {
                                    // A successful SSO sign-in goes through onFlowResult like a
                                    // screen login, so it meets the real-name check too.
                                    onFlowResult(0, resultDesc, data);
                                } else {
                                    showLoginScreen();
                                }
                            }
                        });
            }

            @Override
            public void onEmptyResult() {
                showLoginScreen();
            }
        });
    }

    private void showLoginScreen() {
        // The guard stops a late SSO answer from pushing a controller onto a screen that has
        // already ended.
        if (!ended) {
            params.showController(new AccountLoginController(params, SdkSettings.getInstance().loginRequired), null);
        }
    }

    @Override
    public void onFlowResult(int resultCode, final String resultDesc, final Object data) {
        // Every result of a non-login flow, and every failed login, ends at once. For example, a
        // login result of -1 ends with -1 and runs no real-name check.
        if (function != AccountManager.FUNCTION_LOGIN || resultCode != 0) {
            end(resultCode, resultDesc, data);
            return;
        }
        new RealNameAuthManager(params, new RealNameAuthManager.ResultListener() {
            @Override
            public void onResult(boolean success, int code, String error) {
                if (success) {
                    end(0, resultDesc, data);
                } else {
                    // A login that fails the real-name check is undone. The user is signed out
                    // before the flow answers with the check's code and no data.
                    AccountManager.getInstance().logout();
                    end(code, error, null);
                }
            }
        }).start();
    }

    private void end(int resultCode, String resultDesc, Object data) {
        if (ended) {
            return;
        }
        // ended is set before finish and the callback. The end call that onDestroy makes later
        // therefore returns at once, and the callback fires only once.
        ended = true;
        finish();
        if (callback != null) {
            callback.onCallback(resultCode, resultDesc, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With no controller shown, the flow closes, and a controller that consumes back keeps the
        // screen. Otherwise, a controller that cannot go back closes the flow, and one that can
        // steps back only when more than one controller is stacked.
        BaseAccountController top = params.getTopController();
        if (top == null) {
            params.close();
        } else if (!top.onBackPressed() && !ended) {
            if (!top.canGoBack()) {
                params.close();
            } else if (params.getControllerCount() > 1) {
                params.back();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching comes first, so closeScreen cannot reach a screen being destroyed. The end
        // call after it does nothing if the flow has already answered.
        AccountManager.getInstance().detachScreen(this);
        end(-1002, StringResolver.getString(this, "bdp_passport_login_cancel"), null);
        super.onDestroy();
    }
}
