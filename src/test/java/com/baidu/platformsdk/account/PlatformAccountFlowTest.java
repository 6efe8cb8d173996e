/*
 * Every test starts from the state setUp builds: nobody signed in, login required, the real-name
 * flags off, a fresh game Activity and an initialised SDK facade. A facade call starts a
 * BDContainerActivity, which screen() builds from the recorded intent. Controllers on its params
 * stack are driven by clicking their public views, and passport() completes the SapiWebActivityNew
 * page a screen opened. Answers arrive as codes appended to results or to a local list, so
 * List.of(0, 0) means two answers, both 0. idle() follows each click so posted work runs before
 * the asserts.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.conflict.AccountConflictDialog;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.api.ApiClient;
import com.baidu.platformsdk.core.DeviceUtils;
import com.baidu.platformsdk.core.SdkSettings;
import com.baidu.platformsdk.realname.AuthenticateH5Page;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.wxpay.WxPayInstallChecker;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sso.service.SsoLoginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Drives the platform's account screens through the channel facade: login, guest upgrade,
 * real-name check and SSO, with the sign-in service, passport and SSO stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformAccountFlowTest {

    /**
     * This static counter behind unique() keeps growing across the tests of a run. Together with
     * the nanoTime suffix, it keeps the names one test creates from coinciding with another's.
     */
    private static int names;

    private Application app;
    private Activity game;
    private final List<Integer> results = new ArrayList<>();
    /**
     * Records only the result code of each answer and drops the description and data.
     */
    private final IResponse<Void> response = (code, desc, data) -> results.add(code);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // logout comes first because AccountManager is reached through getInstance, and a user
        // signed in by the previous test would otherwise still be there.
        AccountManager.getInstance().logout();
        SdkSettings settings = SdkSettings.getInstance();
        settings.loginRequired = "1";
        settings.loginAuthEnabled = false;
        settings.realNameMandatory = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(42);
        setting.setAppKey("key");
        // The init answer is discarded, so tests assert only on what later facade calls report.
        BDGameSDK.init(game, setting, (code, desc, data) -> { });
    }

    private static void idle() {
        // Runs everything queued on the paused main looper. Clicks and posted results take effect
        // only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String unique(String name) {
        // For example, the third call in a run with "alice" gives "alice3_" followed by the
        // current nanoTime.
        return name + (++names) + "_" + System.nanoTime();
    }

    /** Builds and lays out the screen the last call started from the game activity. */
    private BDContainerActivity screen() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        // setup runs create, start and resume on the container built from the game's recorded
        // intent, and idle lets its first controller come up before the caller inspects params.
        BDContainerActivity screen = Robolectric.buildActivity(BDContainerActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private AccountLoginController loginScreen(BDContainerActivity screen) {
        // This casts the top of the controller stack. A ClassCastException here means the screen
        // opened something other than the login controller.
        return (AccountLoginController) screen.params.getTopController();
    }

    /** Fills in the passport page the screen opened and submits it. */
    private void passport(Activity from, String name) {
        // The passport page is started from the Activity passed in, which in these tests is the
        // container screen, not the game.
        Intent intent = shadowOf(from).getNextStartedActivity();
        SapiWebActivityNew page = Robolectric.buildActivity(SapiWebActivityNew.class, intent).setup().get();
        page.nameInput.setText(name);
        page.submitButton.performClick();
        idle();
    }

    private LoginUser signInGuest() {
        // Signs a guest in through ApiClient without any screen. The callback is ignored, and the
        // user is read back from AccountManager once idle has run.
        ApiClient.guestLogin(app, (code, desc, data) -> { });
        idle();
        return AccountManager.getInstance().getLoginUser();
    }

    @Test
    public void guestLoginAnswersZeroWithTheGuestUser() {
        BDGameSDK.login(response);
        BDContainerActivity screen = screen();
        loginScreen(screen).btnGuestLogin.performClick();
        idle();

        assertEquals(List.of(0), results);
        LoginUser user = AccountManager.getInstance().getLoginUser();
        assertTrue(user.isGuest());
        // The guest uid equals the device id, and the facade reports the same uid and token that
        // AccountManager's user holds.
        assertEquals(DeviceUtils.getDeviceId(app), user.getGuestUid());
        assertEquals(user.getUid(), BDGameSDK.getLoginUid());
        assertEquals(user.getAccessToken(), BDGameSDK.getLoginAccessToken());
        // A successful login finishes the container screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelButtonAndBackAnswerMinus20() {
        SdkSettings.getInstance().loginRequired = "0";
        BDGameSDK.login(response);
        // With loginRequired at "0", the same btnGuestLogin view ends the flow as a cancel: the
        // answer is -20 and no uid is set.
        loginScreen(screen()).btnGuestLogin.performClick();
        idle();
        assertEquals(List.of(-20), results);
        assertNull(BDGameSDK.getLoginUid());

        SdkSettings.getInstance().loginRequired = "1";
        BDGameSDK.login(response);
        BDContainerActivity screen = screen();
        // Back on the login screen also answers -20. The list now holds both answers in order.
        screen.onBackPressed();
        idle();
        assertEquals(List.of(-20, -20), results);
        assertNull(BDGameSDK.getLoginUid());
    }

    @Test
    public void passportLoginSignsThePassportUserIn() {
        BDGameSDK.login(response);
        BDContainerActivity screen = screen();
        // btnLogin opens the passport page from the container screen, and passport() then fills it
        // with a fresh name and submits it.
        loginScreen(screen).btnLogin.performClick();
        idle();
        String name = unique("alice");
        passport(screen, name);

        assertEquals(List.of(0), results);
        LoginUser user = AccountManager.getInstance().getLoginUser();
        assertFalse(user.isGuest());
        assertEquals(name, user.getUserName());
        assertEquals(SapiAccountManager.getInstance().getSession().uid, BDGameSDK.getLoginUid());
    }

    @Test
    public void weixinAndQqLoginNeedTheReadyPlugin() {
        BDGameSDK.login(response);
        BDContainerActivity screen = screen();
        loginScreen(screen).btnWxLogin.performClick();
        idle();
        // Until the plugin package is installed, btnWxLogin opens a ConfirmDialog with the
        // not-installed text and sends no answer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertEquals(app.getString(com.lanrelor.reunion.R.string.bdp_account_weixin_app_not_installed),
                ((ConfirmDialog) dialog).contentText.getText().toString());
        assertTrue(results.isEmpty());

        // A package with the checker's plugin name and required version code lets the same button
        // sign in on the next click. The earlier dialog is dismissed before retrying.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = WxPayInstallChecker.PLUGIN_PACKAGE;
        plugin.versionCode = WxPayInstallChecker.REQUIRED_VERSION;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        dialog.dismiss();
        loginScreen(screen).btnWxLogin.performClick();
        idle();
        assertEquals(List.of(0), results);
        // The user name shows which route signed in. btnQqLogin, tried only after the plugin was
        // installed, also answers 0 at once on a fresh screen.
        assertEquals("weixin_user", AccountManager.getInstance().getLoginUser().getUserName());

        BDGameSDK.login(response);
        loginScreen(screen()).btnQqLogin.performClick();
        idle();
        assertEquals(List.of(0, 0), results);
        assertEquals("qq_sso_user", AccountManager.getInstance().getLoginUser().getUserName());
    }

    @Test
    public void guestUpgradeBindsAPassportAccountOrARegisteredPhone() {
        LoginUser guest = signInGuest();
        List<Integer> upgrade = new ArrayList<>();
        // With a guest signed in and 2 as the last argument, the screen opens on a
        // GuestUpgradeController, as the cast below shows. Answers go to the local upgrade list,
        // so results stays untouched.
        AccountManager.getInstance().login(game, (code, desc, data) -> upgrade.add(code), 2);
        BDContainerActivity screen = screen();
        GuestUpgradeController controller = (GuestUpgradeController) screen.params.getTopController();
        controller.bindView.loginButton.performClick();
        idle();
        String name = unique("bob");
        passport(screen, name);

        // After the bind, the top controller is the success tip showing the bound name. Nothing is
        // answered until okButton is clicked, and only then does 0 arrive.
        AccountSuccessTipView tip = (AccountSuccessTipView) screen.params.getTopController();
        assertEquals(name, tip.accountText.getText().toString());
        assertTrue(upgrade.isEmpty());
        tip.okButton.performClick();
        idle();
        assertEquals(List.of(0), upgrade);
        LoginUser user = AccountManager.getInstance().getLoginUser();
        assertFalse(user.isGuest());
        // The upgraded user keeps the guest's uid but is no longer a guest.
        assertEquals(guest.getUid(), user.getUid());

        AccountManager.getInstance().logout();
        signInGuest();
        AccountManager.getInstance().login(game, (code, desc, data) -> upgrade.add(code), 2);
        screen = screen();
        ((GuestUpgradeController) screen.params.getTopController()).regView.regButton.performClick();
        // The number is 13000000000 plus a nanoTime remainder below 1000000000, so a remainder of
        // 123456789 gives "13123456789". Each run thus registers a phone not used before.
        String phone = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
        passport(screen, phone);
        ((AccountSuccessTipView) screen.params.getTopController()).closeButton.performClick();
        idle();
        assertEquals(List.of(0, 0), upgrade);
        assertEquals(phone, AccountManager.getInstance().getLoginUser().getUserName());
    }

    @Test
    public void guestUpgradeFromTheFloatIconTellsTheGameTheAccountChanged() {
        signInGuest();
        BDGameSDK.setSuspendWindowChangeAccountListener(game, response);
        // The window stops at a blanked colour literal, after its icon is attached.
        BDGameSDK.showFloatView(game);
        // The float icon is taken to be the last view added to the game's window manager. A DOWN
        // and then an UP at the same time and point act as a tap on it.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        View icon = windows.get(windows.size() - 1);
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // The tap opens the same guest upgrade screen, and completing the bind answers the
        // change-account listener given to the facade, recorded in results, with 0.
        BDContainerActivity screen = screen();
        ((GuestUpgradeController) screen.params.getTopController()).bindView.loginButton.performClick();
        idle();
        passport(screen, unique("frank"));
        ((AccountSuccessTipView) screen.params.getTopController()).okButton.performClick();
        idle();
        assertEquals(List.of(0), results);
    }

    @Test
    public void bindingAnAccountThatHasGameDataShowsTheConflictDialog() {
        SapiAccount known = SapiAccountManager.getInstance().login(unique("carol"));
        // The account is signed in at the passport service and then at the platform through
        // passLogin, so it is known there before the guest tries to bind it.
        ApiClient.passLogin(app, known.username, known.bduss, known.uid, (code, desc, data) -> { });
        idle();
        AccountManager.getInstance().logout();
        signInGuest();
        List<Integer> upgrade = new ArrayList<>();
        AccountManager.getInstance().login(game, (code, desc, data) -> upgrade.add(code), 2);
        BDContainerActivity screen = screen();
        ((GuestUpgradeController) screen.params.getTopController()).bindView.loginButton.performClick();
        idle();
        passport(screen, known.username);

        // The bind stops at AccountConflictDialog: the upgrade controller stays on top, no answer
        // is sent and the guest is still signed in.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccountConflictDialog);
        assertTrue(screen.params.getTopController() instanceof GuestUpgradeController);
        assertTrue(upgrade.isEmpty());
        assertTrue(AccountManager.getInstance().getLoginUser().isGuest());
    }

    @Test
    public void forbiddenAccountShowsTheForbiddenDialog() {
        String name = unique("dave");
        // The uid of a freshly signed-in passport account is forbidden before the login flow
        // reaches it.
        ApiClient.forbid(SapiAccountManager.getInstance().login(name).uid);
        BDGameSDK.login(response);
        BDContainerActivity screen = screen();
        loginScreen(screen).btnLogin.performClick();
        idle();
        passport(screen, name);

        // The dialog text is the bdp_account_forbidden resource formatted with the user name. No
        // answer is sent and the screen stays open.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(com.lanrelor.reunion.R.string.bdp_account_forbidden, name),
                dialog.contentText.getText().toString());
        assertTrue(results.isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void otherErrorIsToastedAndTheScreenStays() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the guest click fails. The error text is only toasted, nothing
        // is answered and nobody is signed in.
        shadowOf(cm).setActiveNetworkInfo(null);
        BDGameSDK.login(response);
        BDContainerActivity screen = screen();
        loginScreen(screen).btnGuestLogin.performClick();
        idle();

        assertEquals("network unavailable", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertFalse(screen.isFinishing());
        assertNull(AccountManager.getInstance().getLoginUser());
    }

    @Test
    public void mandatoryRealNameFailureOnLoginReportsFailure() {
        // With both flags on, passport login is followed by an AuthenticateH5Page. Closing that
        // page answers 1, leaves no uid and finishes the screen.
        SdkSettings.getInstance().loginAuthEnabled = true;
        SdkSettings.getInstance().realNameMandatory = true;
        BDGameSDK.login(response);
        BDContainerActivity screen = screen();
        loginScreen(screen).btnLogin.performClick();
        idle();
        passport(screen, unique("gina"));
        AuthenticateH5Page page = (AuthenticateH5Page) screen.params.getTopController();
        page.closeButton.performClick();
        idle();

        assertEquals(List.of(1), results);
        assertNull(BDGameSDK.getLoginUid());
        assertTrue(screen.isFinishing());
    }

    /** Signs a new passport user in at the service and opens the facade's real-name query. */
    private BDContainerActivity queryRealName(String idNo) {
        SapiAccount account = SapiAccountManager.getInstance().login(unique("erin"));
        ApiClient.passLogin(app, account.username, account.bduss, account.uid, (code, desc, data) -> { });
        idle();
        if (idNo != null) {
            ApiClient.submitRealName(BDGameSDK.getLoginAccessToken(), "Erin", idNo);
        }
        BDGameSDK.queryLoginUserAuthenticateState(game, response);
        return screen();
    }

    @Test
    public void unverifiedUserGetsThePageAndItsBridgeEndsTheFlow() {
        BDContainerActivity screen = queryRealName(null);
        AuthenticateH5Page page = (AuthenticateH5Page) screen.params.getTopController();
        // The page loads the service's real-name URL with a param query appended, and nothing is
        // answered while it is showing.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith(ApiClient.realNameUrl + "?param="));
        assertTrue(results.isEmpty());

        // The service's answer for a submitted identity is handed to the JavaScript interface the
        // page registered, as the page's own script would. That ends the flow with 0 and real-name
        // status 1, and the screen finishes.
        String answer = ApiClient.submitRealName(BDGameSDK.getLoginAccessToken(), "Erin", "110101199001011234");
        ((AuthenticateH5Page.JsBridge) shadowOf(page.webView).getJavascriptInterface("BaiDuMobileGameJsBridge"))
                .onRealNameAuthResult(answer);
        idle();
        assertEquals(List.of(0), results);
        assertEquals(1, AccountManager.getInstance().getLoginUser().getRealNameStatus());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void realNamePageFollowsSecureLinksAndOpensWithNobodySignedIn() {
        BDContainerActivity screen = queryRealName(null);
        AuthenticateH5Page page = (AuthenticateH5Page) screen.params.getTopController();
        // An https form of the real-name URL is followed inside the same WebView, so
        // shouldOverrideUrlLoading leaves it as the last loaded URL.
        String link = ApiClient.realNameUrl.replace("http:", "https:") + "/next";
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, link);
        assertEquals(link, shadowOf(page.webView).getLastLoadedUrl());

        AccountManager.getInstance().logout();
        // With nobody signed in, a page built by hand loads the bare URL, without the param query
        // added above.
        AuthenticateH5Page signedOut = new AuthenticateH5Page(screen.params, ApiClient.realNameUrl, null, "1", null);
        screen.params.showController(signedOut, null);
        idle();
        assertEquals(ApiClient.realNameUrl, shadowOf(signedOut.webView).getLastLoadedUrl());
    }

    @Test
    public void verifiedUserPassesOrFailsByLimitFlag() {
        SdkSettings.getInstance().realNameMandatory = true;
        queryRealName("110101199001011234");
        assertEquals(List.of(0), results);

        int minorYear = Calendar.getInstance().get(Calendar.YEAR) - 10;
        // The id's birth date, the digits after the first six, is set to the year ten years before
        // the current one. With realNameMandatory on, the first, older identity answers 0 and this
        // one answers 2.
        queryRealName("110101" + minorYear + "01011234");
        assertEquals(List.of(0, 2), results);
    }

    @Test
    public void ssoAnswerSignsInAndAnEmptyOneShowsTheLoginScreen() {
        // The service runs in process: Robolectric hands its onBind binder to any bindService call
        // for that component, so the login flow reaches it without a real connection.
        SsoLoginService service = Robolectric.setupService(SsoLoginService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SsoLoginService.class),
                service.onBind(new Intent()));
        // A passport session exists before login, so login answers 0 at once. The screen holds no
        // controller, and the facade's uid is that account's.
        SapiAccount shared = SapiAccountManager.getInstance().login(unique("frank"));
        BDGameSDK.login(response);
        BDContainerActivity screen = screen();
        idle();
        assertEquals(List.of(0), results);
        assertEquals(0, screen.params.getControllerCount());
        assertEquals(shared.uid, BDGameSDK.getLoginUid());

        AccountManager.getInstance().logout();
        BDGameSDK.login(response);
        screen = screen();
        // After logout the same call shows AccountLoginController instead, and results still holds
        // only the earlier answer.
        assertTrue(screen.params.getTopController() instanceof AccountLoginController);
        assertEquals(List.of(0), results);
    }
}
