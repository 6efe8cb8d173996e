/*
 * Drives the game side of the bridge end to end under Robolectric: each test starts GameActivity,
 * calls the static AndroidApi and AndroidApiSdk entry points in the order the game would, and
 * reads answers from UnityPlayer.messages, whose entries are target, method and a '|'-joined text.
 * awaitGame polls that list while idling the looper, returns the first matching message split into
 * fields and clears the list, so every later wait sees only newer messages. gameLogin chains the
 * channel login screen, the guest button and the login answer, and most flow tests begin with it.
 * Shared static state (login flag, callback target, message list) is reset in startGame.
 */
package com.pelranor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.reunion.bridge.SdkHelper;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.account.AccountLoginController;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.SdkTestBase;
import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.pelranor.bydrqp.nfilehelper.InstallPermissionSettingActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's side of the bridge: each test is a fresh game process (SdkTestBase: the back-end and
 * report stand-ins up, the manifest's Application started) that starts the game Activity, calls
 * AndroidApi/AndroidApiSdk as the Unity scripts do, and reads what came back through
 * UnityPlayer.UnitySendMessage.
 */
public class GameBridgeTest extends SdkTestBase {
    /**
     * The GameActivity built in startGame; the same object is assigned to the inherited activity
     * field.
     */
    private GameActivity game;

    @Before
    public void startGame() throws Exception {
        // Statics live across tests in one JVM, so the login flag and queued messages are reset
        // before the activity is built, and the callback target is set first because messages sent
        // with an empty target are dropped, as the last test shows.
        SdkHelper.setLoginState(false);
        UnityPlayer.messages.clear();
        AndroidApi.SetCallBack("GameRoot", "OnNative");
        // setup() drives the activity through create, start and resume; the wait below then polls
        // until the SDK reports it has started.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        activity = game;
        // sdkReady is a private static flag of ReunionSDK, read by reflection, so no test calls
        // into the SDK before the flag is true.
        Field ready = ReunionSDK.class.getDeclaredField("sdkReady");
        ready.setAccessible(true);
        await(() -> {
            try {
                return ready.getBoolean(null);
            } catch (IllegalAccessException e) {
                // A checked IllegalAccessException cannot leave the lambda, so it is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }, "SDK ready");
    }

    /**
     * Copies the third field of each message, the text the game would receive, while holding the
     * list's monitor, so an add synchronised on the same list can't interleave with the loop.
     */
    private static List<String> sent() {
        List<String> texts = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                texts.add(m[2]);
            }
        }
        return texts;
    }

    /** Waits (bounded) for a message to the game named name; returns its fields and clears all. */
    private static List<String> awaitGame(String name) throws InterruptedException {
        // Fifteen-second deadline; each pass idles the main looper so posted work runs, scans
        // every message, then sleeps 20 ms to let background threads progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            for (String text : sent()) {
                // Matching the bare name or the name plus '|' keeps a longer name that merely
                // starts with this one from matching.
                if (text.equals(name) || text.startsWith(name + "|")) {
                    // Everything is cleared, not just the match, so earlier unrelated messages are
                    // lost; callers wait for names in the order they are sent.
                    UnityPlayer.messages.clear();
                    // Limit -1 keeps trailing empty fields:
                    // "nativeCallBackSinglePermission|<perm>|-1|" gives four fields with the last
                    // one empty, as the permission test expects.
                    return Arrays.asList(text.split("\\|", -1));
                }
            }
            Thread.sleep(20);
        }
        // The failure lists everything that was sent, which shows a wrong name or order.
        throw new AssertionError(name + " not sent; sent: " + sent());
    }

    /** sdkLogin type 1, signing in as a guest on the channel's login screen it opens. */
    private List<String> gameLogin() throws InterruptedException {
        // The first argument is the action type and the rest are empty; this class uses 1 to log
        // in, 2 to log out and 4 to leave the account.
        AndroidApiSdk.sdkLogin("1", "", "", "", "");
        idle();
        BDContainerActivity screen = loginScreen();
        // The screen asks the SSO app first; the login view comes when that answers empty.
        await(() -> screen.params.getTopController() != null, "login screen");
        ((AccountLoginController) screen.params.getTopController()).btnGuestLogin.performClick();
        // The login test reads these fields: index 1 and 5 are expected to be "1", and index 6 an
        // auth code starting with "ac" and the user id.
        List<String> answer = awaitGame("nativeCallBackSdkLogin");
        // The real-name query after a channel login opens a screen of its own; leave it.
        while (nextStarted() != null) {
            idle();
        }
        return answer;
    }

    private Intent nextStarted() {
        // Returns and removes the oldest intent the game started that has not been read yet, or
        // null when there is none.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void startActivityLaunchesAndInitialisesBridgeAndSdk() {
        // The launcher intent resolved from the manifest must name GameActivity, so the game is
        // the entry point.
        Intent launcher = game.getPackageManager().getLaunchIntentForPackage(game.getPackageName());
        assertEquals(GameActivity.class.getName(), launcher.getComponent().getClassName());
        // All three statics are expected to hold the same activity after setup, so bridge calls
        // and UnitySendMessage act on it.
        assertEquals(game, AndroidApi.mainActivity);
        assertEquals(game, AndroidApiSdk.m_MainContext);
        assertEquals(game, UnityPlayer.currentActivity);
        // agent.txt: agent_info, the test section, and the pay mode of the [pay] section.
        assertEquals(10000001, AndroidApiSdk.m_iAgentID);
        assertTrue(AndroidApi.bIsTest);
        assertEquals(1, AndroidApiSdk.m_iThirdInfullType);
        assertEquals(11, ReunionSDK.getChannelId());
        assertNotNull(ReunionSDK.getClientId());
    }

    @Test
    public void sdkLoginAnswersAuthCodeAndLogoutAndSwitchGoThroughBackLoginFinish() throws Exception {
        List<String> login = gameLogin();
        // The SDK's cached user is read after login so the auth code can be checked against its
        // user id.
        UserAuthInfo user = UserAuthHelper.getUserAuthInfo();
        assertEquals("1", login.get(1));
        assertEquals("1", login.get(5));
        assertTrue(login.get(6).startsWith("ac" + user.getUserId() + "-"));
        assertTrue(SdkHelper.isLoggedIn());

        // Logout: the game goes back to its login screen, then says so; the SDK user is gone.
        AndroidApiSdk.sdkLogin("2", "", "", "", "");
        // Logout only produces nativeCallBackBackToLogin; the asserts below expect the SDK user to
        // be gone after the game answers back_login_finish.
        awaitGame("nativeCallBackBackToLogin");
        AndroidApiSdk.sdkCommand("back_login_finish", "", "", "", "");
        assertFalse(SdkHelper.isLoggedIn());
        assertNull(UserAuthHelper.getUserAuthInfo());

        // The channel switches account (float window): with the switch listener the startup
        // permission step sets, the game is sent back, and its answer lets the SDK drop the user.
        gameLogin();
        // With both permissions already granted, RequestPermissions finishes without asking, as
        // the permission test also shows.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        AndroidApiSdk.RequestPermissions();
        // The channel reports an account switch; the game must then receive
        // nativeCallBackBackToLogin.
        BDGameSDK.notifyAccountChanged(0, "switched");
        awaitGame("nativeCallBackBackToLogin");
        // Until the game answers, the SDK still holds the old user.
        assertNotNull(UserAuthHelper.getUserAuthInfo());
        AndroidApiSdk.sdkCommand("back_login_finish", "", "", "", "");
        assertNull(UserAuthHelper.getUserAuthInfo());
        // After the switch completes, m_pSdkLogic is also left without a quit listener.
        assertNull(AndroidApiSdk.m_pSdkLogic.quitListener);

        // Leaving the account (type 4) logs out of the channel too, then sends the game back.
        gameLogin();
        // Type 4 is also checked to log out of BDGameSDK, which the type 2 logout above is not
        // checked for.
        AndroidApiSdk.sdkLogin("4", "", "", "", "");
        awaitGame("nativeCallBackBackToLogin");
        assertFalse(BDGameSDK.isLogined());
    }

    @Test
    public void payGetsOrderIdFromGameThenPaysOnChannelWhichAnswersUnpaid() throws Exception {
        gameLogin();
        // Sets the pay user before sdkPay; the fourth and fifth fields of the order-id request
        // below are still the literal text "null".
        AndroidApiSdk.sdkCommand("infull_userid", "77", "3", "", "");
        // Price "6" reaches the created order as orderAmount 600, 100 times larger, and product id
        // "3" is kept as is.
        AndroidApiSdk.sdkPay("3", "bob", "bob", "1", "6", 0);
        // The channel's pay page chose its infull type; the game is asked for an order id.
        assertEquals(Arrays.asList("nativeCallBackGetOrderId", "6", "80021", "3", "null", "null"),
                awaitGame("nativeCallBackGetOrderId"));
        // The extra info joins 1001, channel 11, 80021, NULL and 1 with '|'; 1001 matches the
        // adMediaId the device test reads.
        assertEquals("1001|11|80021|NULL|1",
                AndroidApiSdk.sdkCommand("getOrderExtraInfo_reunionData", "", "", "", ""));
        // The reply is a status prefix, an underscore, then fields split on "&&" with the order id
        // first: appOrderNo becomes G1001 and "ok" carries on to the channel's pay.
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_G1001&&gem&&6&&CNY");
        // The channel's default answer is unpaid, passed to the game as -1 and "cancel"; the
        // created order is still found among the back end's received requests.
        assertEquals(Arrays.asList("nativeCallBackSdkPay", "-1", "cancel", "80021"), awaitGame("nativeCallBackSdkPay"));
        List<JSONObject> orders = received(274);
        // The newest received request is taken as the order just created.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals("G1001", order.getString("appOrderNo"));
        assertEquals(600, order.getInt("orderAmount"));
        assertEquals("3", order.getString("productId"));

        // A paid order (the test sets the channel's answer) can then be reported as a top-up.
        BDGameSDK.setPayResult(0, "paid");
        // With the channel's result set to 0, the same flow ends in 1 and "success".
        AndroidApiSdk.sdkPay("3", "bob", "bob", "1", "6", 0);
        awaitGame("nativeCallBackGetOrderId");
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_G1002&&gem&&6&&CNY");
        assertEquals(Arrays.asList("nativeCallBackSdkPay", "1", "success", "80021"), awaitGame("nativeCallBackSdkPay"));
        // iInfullState 2 with amount 6 is expected to report #infullSuccess carrying the last paid
        // order, G1002, and 600.
        AndroidApiSdk.ReportAccountInfull("{\"iInfullState\":2,\"amount\":6}");
        JSONObject infull = orionEvent("#infullSuccess");
        assertEquals("G1002", infull.getString("cpOrderNo"));
        assertEquals(600, infull.getInt("amount"));
    }

    @Test
    public void payRefusesSmsCodesAndOrderErrorsAndDropsAnOrderIdNobodyAskedFor() throws Exception {
        // Codes 5, 6 and 9 each raise a refusal dialog whose OK button ends the pay with -1.
        for (String code : new String[]{"5", "6", "9"}) {
            AndroidApiSdk.sdkPay(code, "bob", "bob", "1", "6", 0);
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("-1", awaitGame("nativeCallBackSdkPay").get(1));
        }
        // No pay is waiting for an order id, so this reply must send nothing to the game.
        AndroidApiSdk.CallBackGetOrderIdEnd("ok_G1");
        // Idling first lets any posted work run before the list is checked.
        idle();
        assertTrue(sent().isEmpty());

        AndroidApiSdk.sdkPay("3", "bob", "bob", "1", "6", 0);
        awaitGame("nativeCallBackGetOrderId");
        // An "xe" status ends the pay with -2, passing on the text after the underscore as the
        // message.
        AndroidApiSdk.CallBackGetOrderIdEnd("xe_too many");
        assertEquals(Arrays.asList("nativeCallBackSdkPay", "-2", "too many", "80021"), awaitGame("nativeCallBackSdkPay"));
    }

    @Test
    public void realNameAndShareReachTheSdkAndAnswerTheGame() throws Exception {
        gameLogin();
        // The argument is '|'-joined; the game is expected to receive -1 and three zeros.
        AndroidApiSdk.sdkRealName("1|0|0|0|0");
        assertEquals(Arrays.asList("nativeCallbackRealName", "-1", "0", "0", "0"), awaitGame("nativeCallbackRealName"));

        // A text share with no text is refused by the SDK, and the game hears it failed.
        AndroidApi.GameShare("2", "", "Title", "", "", "", "", "");
        // The share type "2" passed first is echoed back, followed by "1".
        assertEquals(Arrays.asList("SendShareLogByPlatformType", "2", "1"), awaitGame("SendShareLogByPlatformType"));
    }

    @Test
    public void eventReportsReachOrionWithTheirFieldsAndAMissingKeyReportsNothing() throws Exception {
        gameLogin();
        // The second login omits identity and the second custom event omits eventName; the loop at
        // the end checks that neither user 78 nor level 4 reached the collector.
        AndroidApiSdk.ReportAccountLogin("{\"userId\":77,\"userName\":\"bob\",\"loginType\":1,\"identity\":true}");
        AndroidApiSdk.ReportAccountLogin("{\"userId\":78,\"userName\":\"bob\",\"loginType\":1}");
        AndroidApiSdk.ReportAccountRegister("{\"userId\":77,\"userName\":\"bob\",\"regType\":1}");
        AndroidApiSdk.ReportCustomEvent("{\"eventName\":\"level_up\",\"level\":3}");
        AndroidApiSdk.ReportCustomEvent("{\"level\":4}");
        // A createRole report is expected as #pubRoleEvent, with userId carried as pubRoleId.
        AndroidApiSdk.ReportGameRoleInfo("{\"roleEvent\":\"createRole\",\"userId\":\"r1\",\"nickName\":\"bob\","
                + "\"roleLevel\":3,\"registerTimeStamp\":1700000000000}");
        AndroidApiSdk.ReportResDownloadEvent(true);
        AndroidApiSdk.ReportAppExitEvent();

        // The #pubGameLoadStart and #exit lookups are made only to check that those events
        // arrived.
        assertEquals(77, orionEvent("#login").getInt("userId"));
        assertEquals(77, orionEvent("#register").getInt("userId"));
        assertEquals(3, orionEvent("level_up").getInt("level"));
        assertEquals("r1", orionEvent("#pubRoleEvent").getString("pubRoleId"));
        orionEvent("#pubGameLoadStart");
        orionEvent("#exit");
        // getJSONObject throws when an event has no cp block, so every event must carry one;
        // optInt gives 0 when level is absent.
        for (JSONObject event : orion.events()) {
            assertFalse(event.toString(), event.getJSONObject("cp").getInt("#cpUserId") == 78);
            assertFalse(event.toString(), event.getJSONObject("event").optInt("level") == 4);
        }
    }

    @Test
    public void deviceAndAppQueriesAnswerFromTheMachineAndTheShippedConfig() throws Exception {
        // Version, package and app name are read from the installed app, not from the game.
        assertEquals("10", AndroidApi.GetSelfVersion());
        assertEquals("com.lanrelor.reunion", AndroidApi.GetSelfPackageName());
        assertEquals("Reunion SDK", AndroidApi.GetAppName());
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active; with no active network the name becomes NO
        // NETWORK.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", AndroidApi.GetNetStatusName());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NO NETWORK", AndroidApi.GetNetStatusName());
        // agent_map.txt: channel 11 of reunion_channel.json; ad_config.json: the media id.
        assertEquals(10000011, AndroidApiSdk.GetAgentID());
        // GetAdid returns JSON text whose adMediaId and apcId are both 1001 and whose clientId
        // equals the SDK's.
        JSONObject ad = new JSONObject(AndroidApiSdk.GetAdid());
        assertEquals(1001, ad.getInt("adMediaId"));
        assertEquals(1001, ad.getInt("apcId"));
        assertEquals(ReunionSDK.getClientId(), ad.getString("clientId"));
        assertEquals("35", AndroidApiSdk.sdkCommand("get_android_head_version", "", "", "", ""));
        JSONObject device = new JSONObject(AndroidApi.GetDeviceMessage());
        // The sign is 32 lowercase hex digits and must equal DeviceUtil2.getDeviceSign, so both
        // paths give the same value.
        assertTrue(device.getString("sign").matches("[0-9a-f]{32}"));
        assertEquals(device.getString("sign"), DeviceUtil2.getDeviceSign(game));
    }

    @Test
    public void utilitiesCopyToClipboardValidateCopyAssetAndVibrate() throws Exception {
        AndroidApi.CopyTextToClipboard("invite-42");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // "张三abc_1" passes and "ab张三" fails, so the order of the characters matters, not only
        // which ones are used.
        assertEquals("1", AndroidApi.CheckNickNameCorrect("张三abc_1"));
        assertEquals("0", AndroidApi.CheckNickNameCorrect("ab张三"));
        // Eleven digits starting 13 or 18 pass; a 12 prefix and a ten-digit number fail.
        assertEquals("1", AndroidApi.CheckPhoneNumCorrect("13800138000"));
        assertEquals("1", AndroidApi.CheckPhoneNumCorrect("18912345678"));
        assertEquals("0", AndroidApi.CheckPhoneNumCorrect("12800138000"));
        assertEquals("0", AndroidApi.CheckPhoneNumCorrect("1380013800"));

        File copy = new File(game.getFilesDir(), "agent_copy.txt");
        // The asset is copied byte for byte to any path; a missing asset gives false.
        assertTrue(AndroidApi.CopyModelToSdcard("agent.txt", copy.getPath()));
        try (InputStream in = game.getAssets().open("agent.txt")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertFalse(AndroidApi.CopyModelToSdcard("no_such_asset", copy.getPath()));

        // A command's output larger than a pipe holds is read whole: stderr, a newline, stdout.
        String[] output = new String[1];
        // 200000 bytes is more than a pipe buffer holds, so output must be drained while the
        // process runs; the daemon thread with a 15-second join makes a hang fail the assert
        // instead of blocking the run.
        Thread command = new Thread(() -> output[0] = DeviceUtil2.execCommand(
                new String[]{"sh", "-c", "head -c 200000 /dev/zero | tr '\\0' x; echo late >&2"}));
        command.setDaemon(true);
        command.start();
        command.join(15000);
        // stderr's "late" and its newline come first even though written last, then one separating
        // newline, then stdout.
        assertEquals("late\n\n" + "x".repeat(200000), output[0]);

        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        // '#'-separated durations become the vibration pattern 100, 200, 300.
        AndroidApiSdk.sdkCommand("vibrate", "100#200#300", "", "", "");
        assertArrayEquals(new long[]{100, 200, 300}, shadowOf(vibrator).getPattern());
        // A plain millisecond count gives a single vibration of that length.
        AndroidApi.StartVibrator(50);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void opensAppBrowserAndMarketAndInstallsApkThroughTheProviderUri() throws Exception {
        // Each nextStarted pops the intent of the call just before it.
        AndroidApi.OpenBrowser("http://127.0.0.1/news");
        assertEquals("http://127.0.0.1/news", nextStarted().getDataString());
        AndroidApi.StartMarket("com.market.app");
        Intent market = nextStarted();
        // The market link names the game's own package; the argument only picks the market app
        // that opens it.
        assertEquals("market://details?id=com.lanrelor.reunion", market.getDataString());
        assertEquals("com.market.app", market.getPackage());

        // OpenApp answers "0" while no such activity is known, and "1" once it is registered with
        // an intent filter; the intent carries the user name as an extra.
        assertEquals("0", AndroidApi.OpenApp("com.pelranor.game2", "com.pelranor.game2.Main", "bob", "pw", ""));
        ComponentName game2 = new ComponentName("com.pelranor.game2", "com.pelranor.game2.Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(game2);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(game2, new IntentFilter(Intent.ACTION_SEND));
        assertEquals("1", AndroidApi.OpenApp("com.pelranor.game2", "com.pelranor.game2.Main", "bob", "pw", ""));
        Intent app = nextStarted();
        assertEquals("com.pelranor.game2.Main", app.getComponent().getClassName());
        assertEquals("bob", app.getStringExtra("userName"));

        // The apk sits under the files dir, which the provider URI exposes as its files/ path.
        File apk = new File(game.getFilesDir(), "update/game2.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "apk-bytes".getBytes(StandardCharsets.UTF_8));
        // Unknown sources off: the settings step comes first.
        AndroidApi.InstallApp(apk.getPath());
        assertEquals(InstallPermissionSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With installs from this app allowed, the install goes straight to ACTION_VIEW with the
        // apk MIME type.
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        AndroidApi.InstallApp(apk.getPath());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lanrelor.reunion.share.fileProvider/files/update/game2.apk", install.getDataString());
        // Reading through the content resolver shows the provider URI resolves to the bytes
        // written above.
        try (InputStream in = game.getContentResolver().openInputStream(install.getData())) {
            assertEquals("apk-bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Depth-first search of a view tree for the first WebView, or null; the dialog's WebView is
     * nested inside its decor view.
     */
    private static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void openWebViewShowsTheWebDialogAndClosingItUnlocksForTheNext() throws Exception {
        AndroidApi.OpenWebView("http://127.0.0.1/notice", "Notice", "0");
        idle();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // The shadow records the last URL the WebView loaded.
        assertEquals("http://127.0.0.1/notice",
                shadowOf(webViewOf(first.getWindow().getDecorView())).getLastLoadedUrl());
        // While it is up, another OpenWebView is ignored.
        AndroidApi.OpenWebView("http://127.0.0.1/other", "Other", "0");
        idle();
        assertEquals(first, ShadowDialog.getLatestDialog());

        // Closing through the negative button must free the one-dialog lock; the next open below
        // shows a new dialog only if it did.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The mask keeps only the immersive flags, and the expected value means sticky is set and
        // plain immersive is not.
        assertEquals(Arrays.asList("WebViewClose", "nothing"), awaitGame("WebViewClose"));
        // The game goes back to full screen, its bars hiding again after a swipe shows them.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, game.getWindow().getDecorView().getSystemUiVisibility()
                & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE));

        // With "1" the game is landscape while this dialog shows, whereas the last orientation
        // test sees portrait while a "0" dialog shows.
        AndroidApi.OpenWebView("http://127.0.0.1/second", "Again", "1");
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
    }

    /** The system's answer to a permission request, delivered the way the platform does. */
    private void answerPermissions(int requestCode, String[] permissions, int... results) throws Exception {
        // dispatchRequestPermissionsResult is the hidden Activity method that takes names and
        // results in an Intent; invoking it runs the activity's permission callback as a real
        // system answer would.
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(game, requestCode, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void requestPermissionsAnswersThroughAuthorityPermission() throws Exception {
        AndroidApiSdk.RequestPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Code 101 covers the startup pair; a single permission below uses 102.
        assertEquals(101, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE),
                Arrays.asList(request.requestedPermissions));
        // One granted and one denied still yields nativeCallBackAuthorityPermission.
        answerPermissions(101, request.requestedPermissions, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED);
        awaitGame("nativeCallBackAuthorityPermission");
        // The refused one is not asked again for a while; with the other granted nothing is asked.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        AndroidApiSdk.RequestPermissions();
        awaitGame("nativeCallBackAuthorityPermission");
        // After the second request answers, OS init is reported finished.
        assertTrue(AndroidApi.IsOsInitFinished());

        // false while CAMERA is not granted; the outcome comes later through code 102.
        assertFalse(AndroidApiSdk.RequestSinglePermission(Manifest.permission.CAMERA));
        answerPermissions(102, new String[]{Manifest.permission.CAMERA}, PackageManager.PERMISSION_DENIED);
        // The trailing empty field is kept by awaitGame's split limit.
        assertEquals(Arrays.asList("nativeCallBackSinglePermission", Manifest.permission.CAMERA, "-1", ""),
                awaitGame("nativeCallBackSinglePermission"));
    }

    @Test
    public void notchOrientationAndMessageBox() throws Exception {
        // The default Robolectric screen has no notch, so the left inset is "0".
        assertFalse(AndroidApi.IsNotch());
        assertEquals("0", AndroidApiSdk.sdkCommand("notchinfo_left", "", "", "", ""));
        assertEquals("1", AndroidApi.GetScreenOrientation());
        // "0" requests landscape, the orientation the web-dialog test expects to be restored.
        AndroidApi.SetScreenOrientation("0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());

        AndroidApi.ShowOSMsg("Title", "Body", "OK", "");
        idle();
        // The dialog shows the title and body passed in; the last argument is empty here.
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Title", shadowOf(box).getTitle().toString());
        assertEquals("Body", shadowOf(box).getMessage().toString());
    }

    @Test
    public void exitGameAsksTheChannelWhoseOkEndsTheGameAndCancelKeepsIt() throws Exception {
        // ExitGame returns true and shows the channel's ConfirmDialog: button A keeps the game,
        // button B finishes the activity and kills the process, which ShadowProcess records
        // instead of ending the test JVM.
        assertTrue(AndroidApi.ExitGame());
        idle();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.buttonA.performClick();
        idle();
        assertFalse(game.isFinishing());

        assertTrue(AndroidApi.ExitGame());
        idle();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).buttonB.performClick();
        idle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void updateApkByUrlOffersTheUpdateAndOkOpensTheUrl() {
        // OK on the offered update starts a view intent for the same URL.
        AndroidApi.UpdateApkByUrl("http://127.0.0.1:18680/game-1.1.0.apk");
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://127.0.0.1:18680/game-1.1.0.apk", nextStarted().getDataString());
    }

    @Test
    public void pushMessageAlarmPostsTheNotificationAndClearNotificationCancelsIt() throws Exception {
        // The text is '_'-separated into a number, a name, the title and the text; the alarm is
        // fired by hand so no time has to pass.
        AndroidApi.pushMessage("600_Reunion_Daily gift_Come back for your gift");
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Daily gift", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back for your gift", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        // ClearNotification is expected to leave no alarm scheduled.
        AndroidApi.ClearNotification();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // After the clear a new message schedules again, and its title and text come first in the
        // posted list.
        AndroidApi.pushMessage("1_Reunion_Energy full_Come back and play");
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();
        posted = shadowOf(notifications).getAllNotifications();
        assertEquals("Energy full", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void closingTheWebDialogGivesBackTheGamesOrientation() {
        // The game is set to landscape, the "0" web dialog switches it to portrait, and closing
        // the dialog restores landscape.
        AndroidApi.SetScreenOrientation("0");
        AndroidApi.OpenWebView("http://127.0.0.1/notice", "title", "0");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
    }

    @Test
    public void messagesBeforeSetCallBackAreDropped() {
        // With an empty target, bridge messages are dropped, not queued: after SetCallBack is set
        // again, index 0 holds only the later message.
        AndroidApi.SetCallBack("", "");
        AndroidApiSdk.nativeCallBackBackToLogin();
        assertTrue(UnityPlayer.messages.isEmpty());
        AndroidApi.SetCallBack("GameRoot", "OnNative");
        AndroidApiSdk.nativeCallBackBackToLogin();
        assertArrayEquals(new String[]{"GameRoot", "OnNative", "nativeCallBackBackToLogin"}, UnityPlayer.messages.get(0));
    }
}
