/*
 * Drives the SDK's back-end client and login helpers against a game-server stub on a local port.
 * Each test checks both what reaches the stub and what reaches the listeners. setUp points
 * SDKConfig's server URLs at the stub, or moves the stub to the already-configured port when
 * SDKConfig refuses a second init. Every listener writes into results, and await pumps the main
 * looper until exactly one result is there. The login test also starts a fresh reporter against a
 * report stub and checks the events the login produced.
 */
package com.lanrelor.reunion.core.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.hx.api2.ApiClient;
import com.baidu.hx.cache.PreferenceStore;
import com.baidu.hx.cache.RequestCache;
import com.baidu.hx.identity.ClientIdManager;
import com.baidu.hx.report.ReportManager;
import com.baidu.hx.report2.ReportUrls;
import com.baidu.hx.api2.ApiRequest;
import com.baidu.hx.api2.ApiResponse;
import com.baidu.hx.callback.ApiCallback;
import com.baidu.hx.message.HeartbeatReplyMessage;
import com.baidu.hx.message.TokenMessage;
import com.baidu.hx.protocol.ResultCode;
import com.baidu.hx.sdk.CertificateLoader;
import com.dallatro.orion.sdk.main.BokeOrion;
import com.dallatro.orion.stub.ReportServer;
import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gameserver.GameServerStub;

/**
 * The back-end client (com.baidu.hx ApiClient and the helpers on it) against the game-server
 * stand-in, reached through the server URL that SDKConfig holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackEndClientTest {

    private GameServerStub server;

    /** What a listener or callback received: "ok", or the failure code. */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        JSONObject config;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(SDKConfig.channelFileName)) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        AppInfoHelper.initAppInfo(RuntimeEnvironment.getApplication(), config);
        // A test's own port where SDKConfig still takes one; else (set once per process) the port
        // that the server config already names.
        server = new GameServerStub(0, SDKConfig.sdkKey);
        // All three modes get the stub's URL, so a first init reaches the stub whatever mode
        // SDKConfig is in.
        config.put("serverConfig", new JSONObject().put("testUrl", server.baseUrl())
                .put("prodUrl", server.baseUrl()).put("directUrl", server.baseUrl()));
        SDKConfig.initServerConfig(config);
        // A URL that does not start with this stub's base means the init was refused, so the stub
        // is restarted on the port GameServerStub.portOf reads from the URL SDKConfig holds.
        if (!SDKConfig.getHandleMsgUrl().startsWith(server.baseUrl() + "/")) {
            server.stop();
            server = new GameServerStub(GameServerStub.portOf(SDKConfig.getHandleMsgUrl()), SDKConfig.sdkKey);
        }
        // No test starts with a cached user, which the immediate ACCOUNT_NEED_LOGIN check relies
        // on.
        UserAuthHelper.clearUserAuthInfo();
    }

    @After
    public void tearDown() {
        server.stop();
        UserAuthHelper.clearUserAuthInfo();
    }

    @Test
    public void channelLoginCachesUserAndHandsOutAuthCode() throws Exception {
        ReportServer orion = startOrion();
        try {
            channelLogin(orion);
        } finally {
            // Stopping in finally releases the report stub's port and the reporter threads even
            // when an assertion fails.
            stopOrion(orion);
        }
    }

    private void channelLogin(ReportServer orion) throws Exception {
        JSONObject payload = new JSONObject().put("uid", "bd-7731").put("AccessToken", "at-1");
        LoginHelper.thirdPartyLogin(payload, loginListener());
        JSONObject result = (JSONObject) await();

        UserAuthInfo user = UserAuthHelper.getUserAuthInfo();
        assertNotNull(user);
        assertEquals("bd-7731", user.getNickName());
        assertEquals(5, UserAuthHelper.getAuthType());
        // The stub's authCode begins with "ac", the user id and a dash, e.g. "ac42-" for user 42.
        assertTrue(result.getString("authCode").startsWith("ac" + user.getUserId() + "-"));
        // Exactly two requests arrive, in order: the channel login with msgType 270, then
        // quickAuth with 261, which sends the new openToken at top level and loginType 5.
        assertEquals(2, server.received.size());
        JSONObject login = server.received.get(0);
        assertEquals(270, login.getInt("msgType"));
        assertEquals(1001, login.getJSONObject("funcMsg").getInt("apcId"));
        assertEquals("at-1", login.getJSONObject("funcMsg").getJSONObject("extend").getString("AccessToken"));
        JSONObject quickAuth = server.received.get(1);
        assertEquals(261, quickAuth.getInt("msgType"));
        assertEquals(user.getOpenToken(), quickAuth.getString("openToken"));
        assertEquals(5, quickAuth.getJSONObject("funcMsg").getInt("loginType"));

        // Both steps reach Orion through OrionHelper as prefixed custom events.
        JSONObject loginEvent = awaitOrionEvent(orion, "#pubLoginSuccess").getJSONObject("event");
        assertEquals(5, loginEvent.getInt("pubLoginType"));
        assertEquals(5, awaitOrionEvent(orion, "#pubGameLoginSuccess").getJSONObject("event").getInt("pubAuthType"));
    }

    /** A freshly started Orion reporter (its state is per process) sending to a report stand-in. */
    private static ReportServer startOrion() throws Exception {
        // The report URLs are set before the singletons are cleared and init runs, so the new
        // reporter is built against this stub; the test fails if init returns false.
        ReportServer orion = new ReportServer(0);
        ReportUrls.baseUrl = orion.baseUrl();
        ReportUrls.ipUrl = ReportUrls.getConfigUrl();
        resetOrion();
        assertTrue(BokeOrion.init(RuntimeEnvironment.getApplication(), "10001", "1.0.0", 11));
        return orion;
    }

    private static void stopOrion(ReportServer orion) {
        // ReportManager.instance is read without a null check, so this is called only after
        // startOrion has created one.
        if (ReportManager.instance.reportThread != null) ReportManager.instance.reportThread.quit();
        if (ReportManager.instance.cacheThread != null) ReportManager.instance.cacheThread.quit();
        resetOrion();
        orion.stop();
    }

    private static void resetOrion() {
        // Dropping these singletons lets the next init build them anew instead of reusing the
        // previous test's state.
        ReportManager.instance = null;
        ClientIdManager.instance = null;
        PreferenceStore.prefs = null;
        RequestCache.cache = null;
        RequestCache.requestQueue = null;
    }

    private static JSONObject awaitOrionEvent(ReportServer orion, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Stops at the first event or after 15 s; the count check then fails, with the name as its
        // message, both on timeout and when the event arrived twice.
        while (orion.events(name).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(name, 1, orion.events(name).size());
        return orion.events(name).get(0);
    }

    @Test
    public void oaidCertificateIsDownloadedAndLoaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CertificateLoader.downloadOaidCertificate(activity, new ReunionListener() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailed(String eventDesc) {
                results.add(eventDesc);
            }
        });
        // The download is the first request the stub receives, with msgType 1.
        assertEquals("ok", await());

        assertEquals(1, server.received.get(0).getInt("msgType"));
        // A successful download leaves the certificate at AppInfoHelper's MSA path, and loading it
        // back gives a PEM with both armour lines, which BokeOrion.initCert accepts.
        assertTrue(AppInfoHelper.getMsaCertFilePath().endsWith("/oaid_10001_1001.pem"));
        String pem = CertificateLoader.loadOaidCertificate(activity);
        assertTrue(pem.startsWith("-----BEGIN CERTIFICATE-----\n"));
        assertTrue(pem.endsWith("-----END CERTIFICATE-----\n"));
        assertTrue(BokeOrion.initCert(activity, pem));
    }

    @Test
    public void requestsNeedingAUserFailAtOnceWithoutOne() {
        ApiRequest request = new ApiRequest();
        request.setFuncMsg(new HeartbeatReplyMessage());
        ApiClient.send(request, apiCallback());
        // The failure is synchronous: the code is already in results when send returns, without
        // any looper run.
        assertEquals(ResultCode.ACCOUNT_NEED_LOGIN.getCode(), results.remove(0));

        LoginHelper.quickAuth(loginListener());
        // quickAuth without a cached user fails with REQUEST_ERROR rather than ACCOUNT_NEED_LOGIN,
        // and like the heartbeat it never reaches the network.
        assertEquals(ResultCode.REQUEST_ERROR.getCode(), results.remove(0));
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void serverRefusalsReachOnFailWithTheirCode() throws Exception {
        String key = SDKConfig.sdkKey;
        // With the wrong key the stub rejects the signature. The key is restored in finally
        // because sdkKey is a process-wide static that later tests sign with.
        SDKConfig.sdkKey = "not-the-shared-key";
        try {
            ApiClient.send(tokenRequest(), apiCallback());
            assertEquals(GameServerStub.SIGN_ERROR, await());
        } finally {
            SDKConfig.sdkKey = key;
        }

        // A cached user whose openToken the stub never issued gets ACCOUNT_NEED_LOGIN back from
        // the server.
        UserAuthHelper.save(user("unknown-token"), 5);
        LoginHelper.quickAuth(loginListener());
        assertEquals(ResultCode.ACCOUNT_NEED_LOGIN.getCode(), await());
    }

    @Test
    public void httpFailureBecomesRequestError() throws Exception {
        // With the stub stopped the connection fails, and the callback gets REQUEST_ERROR instead
        // of a server code.
        server.stop();
        ApiClient.send(tokenRequest(), apiCallback());
        assertEquals(ResultCode.REQUEST_ERROR.getCode(), await());
    }

    @Test
    public void cachedUserSurvivesANewRead() throws Exception {
        UserAuthHelper.save(user("token-9"), 5);
        // Clearing the in-memory copy forces getUserAuthInfo to read the saved user back from
        // storage.
        Field memory = UserAuthHelper.class.getDeclaredField("userAuthInfo");
        memory.setAccessible(true);
        memory.set(null, null); // what a restarted process starts with

        UserAuthInfo read = UserAuthHelper.getUserAuthInfo();
        assertEquals("token-9", read.getOpenToken());
        assertEquals(42, read.getUserId());
        assertEquals(5, UserAuthHelper.getAuthType());
        UserAuthHelper.clearUserAuthInfo();
        // clearUserAuthInfo removed the stored copy too, so a read from empty memory now yields
        // null.
        memory.set(null, null);
        assertNull(UserAuthHelper.getUserAuthInfo());
    }

    private static UserAuthInfo user(String openToken) throws Exception {
        // The fixed user id 42 is what cachedUserSurvivesANewRead expects to read back.
        return new UserAuthInfo(42, "o-42", openToken, "u42", "n42", "", 0, 0, 0, 0, 5, 5, new Date(), 1,
                new JSONObject().put("uid", "x"));
    }

    private static ApiRequest tokenRequest() throws Exception {
        // A token request needs no cached user, so it reaches the stub and tests only signing and
        // transport.
        TokenMessage message = new TokenMessage();
        message.setExtend(new JSONObject().put("uid", "bd-1"));
        ApiRequest request = new ApiRequest();
        request.setFuncMsg(message);
        return request;
    }

    private ApiCallback apiCallback() {
        return new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                results.add(response);
            }

            @Override
            public void onFail(int code, String msg) {
                results.add(code);
            }

            // onFinish adds nothing, so each request leaves exactly one entry in results.
            @Override
            public void onFinish() {
            }
        };
    }

    private ReunionLoginListener loginListener() {
        return new ReunionLoginListener() {
            @Override
            public void onSuccess(JSONObject extraInfo) {
                results.add(extraInfo);
            }

            @Override
            public void onFailed(int errorCode, String eventDesc) {
                results.add(errorCode);
            }

            @Override
            public void onAddictLimit(AddictLimitType addictLimitType) {
                results.add(addictLimitType);
            }
        };
    }

    /** Runs posted main-thread work until a result arrives (at most 10 s) and returns it. */
    private Object await() throws InterruptedException {
        // This waits 10 s of wall-clock time. The size check fails both on timeout and when a
        // listener answered twice.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, results.size());
        return results.remove(0);
    }
}
