package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.hx.report2.ReportUrls;
import com.dallatro.orion.stub.ReportServer;
import com.lanrelor.reunion.ReunionSDK;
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
}
