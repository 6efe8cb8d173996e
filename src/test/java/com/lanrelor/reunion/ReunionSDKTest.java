/*
 * Runs each job a game performs through ReunionSDK from start to finish and checks the effects on
 * three sides: the listener callbacks recorded in calls, the requests the local back end received
 * by code, and the events found through orionEvent. Most tests begin with initSdk and then login,
 * and later steps depend on the stored user and the channel SDK state those leave. The channel
 * facade's own screens and dialogs are driven by clicking their views directly.
 */
package com.lanrelor.reunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.account.AccountLoginController;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.lanrelor.reunion.core.bean.UserExtraInfo;
import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.listener.CheckPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionBindCpUserListener;
import com.lanrelor.reunion.core.listener.ReunionBindMobileListener;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.core.listener.ReunionPermissionListener;
import com.lanrelor.reunion.core.listener.ReunionResetPasswordListener;
import com.lanrelor.reunion.core.listener.ReunionUserExtraListener;
import com.lanrelor.reunion.core.listener.ReunionVerifyIdentityListener;
import com.lanrelor.reunion.view.dialog.PermissionDialog;
import com.lanrelor.reunion.view.dialog.PrivacyDialog;
import com.lanrelor.reunion.view.webview.BaseWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The jobs a game runs through ReunionSDK, one test each, against the back-end and Orion
 * stand-ins and the channel facade.
 */
public class ReunionSDKTest extends SdkTestBase {

    /**
     * A fixed time, so checks on sent times do not depend on the clock.
     */
    private static final long TIME = 1700000000000L;

    @Test
    public void initLoadsTheCertificateStartsOrionAndTheChannelAndFinishesOnce() throws Exception {
        initSdk();
        assertEquals(1, received(1).size());
        orionEvent("#appStart");
        orionEvent("#pubChannelSdkInitSuccess");
        assertEquals(20001L, BDGameSDK.getSetting().getAppID());
        await(() -> received(3).stream().anyMatch(e -> "initSdk".equals(e.optString("eventName"))), "init report");
        // A repeated init after success must not call onFinish again; calls still holds one entry.
        ReunionSDK.init(activity, new ReunionConfig.builder().build(), 3);
        idle();
        assertEquals(List.of("init.onFinish"), calls);
    }

    @Test
    public void guestLoginThroughTheChannelScreenGivesTheGameAnAuthCode() throws Exception {
        initSdk();
        String authCode = login();
        assertEquals(1, received(270).size());
        assertEquals(1, received(261).size());
        // The auth code starts with ac, then the stored user id, then a dash.
        assertTrue(authCode.startsWith("ac" + UserAuthHelper.getUserAuthInfo().getUserId() + "-"));
        // The uid sent under 270 must be the channel's login uid.
        assertEquals(BDGameSDK.getLoginUid(), received(270).get(0).getJSONObject("extend").getString("uid"));
        orionEvent("#pubChannelLoginSuccess");
    }

    @Test
    public void logoutClearsTheUserAndIsReported() throws Exception {
        initSdk();
        login();
        ReunionSDK.logout(activity, recorder(ReunionLogoutListener.class, "logout"), 1);
        assertEquals("logout.onSuccess", calls.get(calls.size() - 1));
        // Logout clears the stored user and the channel's uid.
        assertNull(UserAuthHelper.getUserAuthInfo());
        assertNull(BDGameSDK.getLoginUid());
        orionEvent("#logout");
    }

    @Test
    public void channelAccountChangeReachesTheGamesSwitchListenerAndReportsTheLogout() throws Exception {
        initSdk();
        login();
        // The game's listener must call onQuit for the switch to complete, and switch must be the
        // last recorded call.
        ReunionSDK.setSwitchAccountListener(quitListener -> {
            calls.add("switch");
            quitListener.onQuit();
        });
        // The player changes account from the channel's float window and signs in again.
        BDGameSDK.changeAccount();
        ((AccountLoginController) loginScreen().params.getTopController()).btnGuestLogin.performClick();
        idle();
        assertEquals("switch", calls.get(calls.size() - 1));
        assertNull(UserAuthHelper.getUserAuthInfo());
        orionEvent("#pubChannelSdkSwitchAccountCallback");
        orionEvent("#logout");
    }

    private void pay(String cpOrderNo, int amount) {
        ReunionSDK.pay(activity, recorder(ReunionPayListener.class, "pay"), cpOrderNo, amount, "gem60", "60 gems",
                "gem", "a bag of gems", "shop", null, "http://127.0.0.1/notify", null, "x=1", 0, 0);
    }

    @Test
    public void payCreatesTheOrderAndHandsItToTheChannel() throws Exception {
        initSdk();
        login();
        pay("cp-0", 650);
        // 650 is refused before any order is made; the count of 1 for 274 below shows that only
        // cp-1 created an order.
        assertTrue(calls.get(calls.size() - 1).startsWith("pay.onError"));

        pay("cp-1", 600);
        // Before setPayResult, the channel answers a payment with cancel.
        awaitCall("pay.onCancel");
        JSONObject order = received(274).get(0);
        assertEquals("cp-1", order.getString("appOrderNo"));
        assertEquals(80021, order.getInt("infullType"));
        assertEquals(1, received(274).size());
        assertEquals("gem60", orionEvent("#infullReq").optString("productId"));
        orionEvent("#infullCancel");
        orionEvent("#pubInfullCancel");

        // From here on the channel reports success, so the next order reaches onSuccess.
        BDGameSDK.setPayResult(0, "paid");
        pay("cp-2", 600);
        awaitCall("pay.onSuccess");
        orionEvent("#pubInfullSuccess");
    }

    @Test
    public void exitGameConfirmsThroughTheChannelDialog() throws Exception {
        initSdk();
        ReunionSDK.exitGame(activity, recorder(ReunionExitGameListener.class, "exit"));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).buttonB.performClick();
        assertEquals(List.of("init.onFinish", "exit.onConfirm"), calls);
    }

    @Test
    public void privacyAgreementIsRememberedAndPermissionsAreAsked() throws Exception {
        CheckPrivacyListener privacy = recorder(CheckPrivacyListener.class, "privacy");
        ReunionSDK.checkPrivacy(activity, privacy);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof PrivacyDialog);
        // Refusing reports onRefuse and records nothing, so the next check shows the dialog again.
        first.findViewById(R.id.rn_privacy_refuse).performClick();
        ReunionSDK.checkPrivacy(activity, privacy);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.rn_privacy_agree).performClick();
        ReunionSDK.checkPrivacy(activity, privacy);
        // After agreeing, a third check shows no new dialog and calls onAgree at once.
        assertSame(second, ShadowDialog.getLatestDialog());
        assertEquals(List.of("privacy.onRefuse", "privacy.onAgree", "privacy.onAgree"), calls);

        ReunionPermissionListener permission = recorder(ReunionPermissionListener.class, "permission");
        ReunionSDK.checkPermission(activity, permission);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertTrue(((TextView) dialog.findViewById(R.id.rn_permission_content)).getText().toString()
                .contains("android.permission.READ_PHONE_STATE"));
        dialog.findViewById(R.id.rn_permission_agree).performClick();
        // Agreeing in the dialog asks the system for READ_PHONE_STATE.
        assertEquals("android.permission.READ_PHONE_STATE", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ReunionSDK.checkPermission(activity, permission);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Entries 3 and 4 follow the three privacy entries; the second check reports hasAgreed
        // without showing a dialog again.
        assertEquals(List.of("permission.hasAgreed", "permission.hasAgreed"), calls.subList(3, 5));
    }

    @Test
    public void userExtraInfoGivesThePlayLimits() throws Exception {
        initSdk();
        login();
        ReunionSDK.getUserExtraInfo(activity, recorder(ReunionUserExtraListener.class, "extra"));
        // Only the prefix extra.on is awaited, so any callback ends the wait; if it was not
        // onSuccess, lastArgs has no entry and the next line fails.
        awaitCall("extra.on");
        UserExtraInfo info = (UserExtraInfo) lastArgs.get("extra.onSuccess")[0];
        assertEquals(0, info.getDailyInfullAmount());
        assertEquals(0, info.getMonthInfullAmount());
        assertTrue(info.getGameTime() >= 0 && info.getOnlineTime() >= 0);
        // One request under code 5 produces the info.
        assertEquals(1, received(5).size());
    }

    @Test
    public void roleReportReachesTheChannelAndOrion() throws Exception {
        initSdk();
        ReunionSDK.reportGameRoleInfo(activity, recorder(ReunionGameRoleListener.class, "role"), RoleEvent.CREATE_ROLE,
                "r1", "Hero", 3, "z1", "Zone 1", "warrior", TIME, TIME, 1);
        // Role reports need no login; the listener is called back before the method returns.
        assertEquals("role.onSuccess", calls.get(calls.size() - 1));
        JSONObject event = orionEvent("#pubRoleEvent");
        // pubStage holds the event name of the RoleEvent, not its ordinal.
        assertEquals(RoleEvent.CREATE_ROLE.getEventName(), event.getString("pubStage"));
        assertEquals("r1", event.getString("pubRoleId"));
    }

    @Test
    public void gameStartAndEndReachTheBackEnd() throws Exception {
        initSdk();
        ReunionSDK.reportGameStart(activity, TIME, new JSONObject().put("stage", 1));
        ReunionSDK.reportGameEnd(activity, TIME + 5000, null);
        await(() -> received(3).stream().anyMatch(m -> "gameEnd".equals(m.optString("eventName"))), "gameEnd");
        JSONObject start = received(3).stream().filter(m -> "gameStart".equals(m.optString("eventName"))).findFirst().get();
        assertEquals(TIME, start.getLong("eventTime"));
        // extraInfo is sent as a JSON string, not as a nested object.
        assertEquals("{\"stage\":1}", start.getString("extraInfo"));
    }

    @Test
    public void callCenterOpensTheUrlInBaseWebView() throws Exception {
        // The URL is only loaded into a WebView under Robolectric, so nothing needs to serve it.
        String url = "http://127.0.0.1:18680/help.html";
        ReunionSDK.openCallCenter(activity, url, recorder(ReunionListener.class, "callCenter"));
        assertEquals(List.of("callCenter.onSuccess"), calls);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebView.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the same intent shows that the URL travels in the intent's
        // extras.
        BaseWebView page = Robolectric.buildActivity(BaseWebView.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.rn_custom_wView)).getLastLoadedUrl());
    }

    @Test
    public void gameEventsPassThroughToOrion() throws Exception {
        initSdk();
        // This takes fewer arguments than BokeOrion's reportEventLogin, and still reaches the
        // server as #login.
        ReunionSDK.reportEventLogin(7, "open-7", 5, TIME, true, false, 20, null);
        ReunionSDK.reportEventCustom("levelUp", TIME, new JSONObject().put("level", 3));
        ReunionSDK.reportEventAppExit(TIME, null);
        orionEvent("#login");
        assertEquals(3, orionEvent("levelUp").getInt("level"));
        orionEvent("#exit");
    }

    @Test
    public void functionsTheChannelLacksDoNothingAndVerifyIdentityIsUnsupported() throws Exception {
        initSdk();
        login();
        // Cleared, so only the calls below count.
        calls.clear();
        ReunionListener share = recorder(ReunionListener.class, "share");
        ReunionSDK.shareUrl(activity, share, List.of(1, 2), "Title", "http://127.0.0.1/s", null, "text");
        ReunionSDK.shareWord(activity, share, false, null, "text");
        ReunionSDK.bindMobile(activity, recorder(ReunionBindMobileListener.class, "mobile"));
        ReunionSDK.bindCpUser(activity, recorder(ReunionBindCpUserListener.class, "cpUser"), 7, "token");
        ReunionSDK.resetPassword(activity, recorder(ReunionResetPasswordListener.class, "password"));
        ReunionSDK.randomLogin(activity, recorder(ReunionLoginListener.class, "random"));
        ReunionSDK.register(activity, recorder(ReunionLoginListener.class, "register"));
        ReunionSDK.callFunction(activity, FuncType.OPEN_PERSONAL_CENTER);
        ReunionSDK.verifyIdentity(activity, recorder(ReunionVerifyIdentityListener.class, "identity"));
        idle();
        // Only verifyIdentity calls back; the other functions do nothing visible: no callback, no
        // new activity, and the stored user is left in place.
        assertEquals(List.of("identity.onUnsupported"), calls);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(UserAuthHelper.getUserAuthInfo());
    }
}
