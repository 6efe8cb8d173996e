package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.baidu.hx.report2.ReportUrls;
import com.dallatro.orion.stub.ReportServer;
import app.reunion.bridge.SdkHelper;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.account.AccountLoginController;
import com.baidu.platformsdk.core.SdkSettings;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side of the bridge: each test starts the game Activity with the back-end and report
 * stand-ins up, calls AndroidApi/AndroidApiSdk as the Unity scripts do, and reads what came back
 * through UnityPlayer.UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    private GameServerStub backEnd;
    private ReportServer orion;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        orion = new ReportServer(0);
        ReportUrls.baseUrl = orion.baseUrl();
        backEnd = startBackEnd();
        // The channel's real-name page after login is off (its layout listener relayouts forever
        // under Robolectric).
        SdkSettings.getInstance().loginAuthEnabled = false;
        UnityPlayer.messages.clear();
        AndroidApi.SetCallBack("GameRoot", "OnNative");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (!sdkReady()) {
            if (System.currentTimeMillis() > end) {
                fail("SDK not ready");
            }
            idle();
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        if (backEnd != null) {
            backEnd.stop();
        }
        orion.stop();
    }

    /**
     * The back end on a free port, which the SDK's server config (set once per process, from the
     * channel config) is pointed at, as a fresh process reading a config naming it would be.
     */
    private static GameServerStub startBackEnd() throws Exception {
        GameServerStub server = new GameServerStub(0, SDKConfig.sdkKey);
        java.lang.reflect.Field initialized = SDKConfig.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        String url = server.baseUrl();
        SDKConfig.initServerConfig(new JSONObject().put("serverConfig",
                new JSONObject().put("testUrl", url).put("prodUrl", url).put("directUrl", url)));
        return server;
    }

    private static boolean sdkReady() throws Exception {
        java.lang.reflect.Field f = ReunionSDK.class.getDeclaredField("sdkReady");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sent() {
        List<String> texts = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                texts.add(m[2]);
            }
        }
        return texts;
    }

    @Test
    public void startActivityLaunchesAndInitialisesBridgeAndSdk() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(GameActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(game, AndroidApi.mainActivity);
        assertEquals(game, AndroidApiSdk.m_MainContext);
        assertEquals(10000001, AndroidApiSdk.m_iAgentID);
        assertTrue(AndroidApi.bIsTest);
        assertEquals(1, AndroidApiSdk.m_iThirdInfullType);
    }

    /** Waits (bounded) for the first message to the game named name, and returns its fields. */
    private static String[] await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            for (String text : sent()) {
                if (text.equals(name) || text.startsWith(name + "|")) {
                    UnityPlayer.messages.clear();
                    return text.split("\\|", -1);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(name + " not sent; sent: " + sent());
    }

    /** Signs in on the channel's login screen, which sdkLogin type 1 opened, as a guest. */
    private void channelGuestLogin() {
        idle();
        BDContainerActivity screen = Robolectric.buildActivity(BDContainerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
        ((AccountLoginController) screen.params.getTopController()).btnGuestLogin.performClick();
    }

    @Test
    public void sdkLoginAnswersAuthCodeAndLogoutAndSwitchGoThroughBackLoginFinish() throws Exception {
        AndroidApiSdk.sdkLogin("1", "", "", "", "");
        channelGuestLogin();
        String[] login = await("nativeCallBackSdkLogin");
        UserAuthInfo user = UserAuthHelper.getUserAuthInfo();
        assertEquals("1", login[1]);
        assertEquals("1", login[5]);
        assertTrue(login[6].startsWith("ac" + user.getUserId() + "-"));
        assertTrue(SdkHelper.isLoggedIn());

        // Logout: the game goes back to its login screen, then says so; the SDK user is gone.
        AndroidApiSdk.sdkLogin("2", "", "", "", "");
        await("nativeCallBackBackToLogin");
        AndroidApiSdk.sdkCommand("back_login_finish", "", "", "", "");
        assertFalse(SdkHelper.isLoggedIn());
        assertNull(UserAuthHelper.getUserAuthInfo());

        // The channel switches account (float window): with the switch listener the startup
        // permission step sets, the game is sent back, and its answer lets the SDK drop the user.
        AndroidApiSdk.sdkLogin("1", "", "", "", "");
        channelGuestLogin();
        await("nativeCallBackSdkLogin");
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        AndroidApiSdk.RequestPermissions();
        BDGameSDK.notifyAccountChanged(0, "switched");
        await("nativeCallBackBackToLogin");
        assertNotNull(UserAuthHelper.getUserAuthInfo());
        AndroidApiSdk.sdkCommand("back_login_finish", "", "", "", "");
        assertNull(UserAuthHelper.getUserAuthInfo());
        assertNull(AndroidApiSdk.m_pSdkLogic.quitListener);

        // Leaving the account (type 4) logs out of the channel too, then sends the game back.
        AndroidApiSdk.sdkLogin("1", "", "", "", "");
        channelGuestLogin();
        await("nativeCallBackSdkLogin");
        AndroidApiSdk.sdkLogin("4", "", "", "", "");
        await("nativeCallBackBackToLogin");
        assertFalse(BDGameSDK.isLogined());
    }
}
