/*
 * Sets up a fresh game process under Robolectric for each test that extends it. startGameProcess
 * reads the channel config asset and starts the back-end stub on the port its prodUrl names. It
 * also starts a report stub on a free port, points the report URLs at it, wipes the SDK's statics,
 * reruns Application.onCreate and then builds an Activity. Recorder listeners append to calls and
 * lastArgs, which await, awaitCall and login read back while they pump the main looper.
 * stopGameProcess quits the report threads through resetStatics before stopping both stubs.
 */
package com.lanrelor.reunion;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.hx.cache.PreferenceStore;
import com.baidu.hx.cache.RequestCache;
import com.baidu.hx.identity.ClientIdManager;
import com.baidu.hx.report.ReportManager;
import com.baidu.hx.report2.ReportUrls;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.account.AccountLoginController;
import com.baidu.platformsdk.account.AccountManager;
import com.baidu.platformsdk.core.SdkSettings;
import com.dallatro.orion.stub.ReportServer;
import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.listener.ReunionCommonListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.pelranor.common.DeviceUtil2;

import gameserver.GameServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A game process for ReunionSDK tests: the back-end stand-in on the port reunion_channel.json
 * names, the Orion report stand-in, the manifest's Application started afresh, and a game
 * Activity. Listeners are recorders that log each callback as "tag.method[args]".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected GameServerStub backEnd;
    protected ReportServer orion;
    protected Activity activity;
    /**
     * Every recorder callback in arrival order: "tag.method[args]" built with Arrays.toString, or
     * just "tag.method" when the call had no arguments; awaitCall matches against the start of
     * these entries.
     */
    protected final List<String> calls = new ArrayList<>();
    /** The arguments of the last call of each "tag.method". */
    protected final Map<String, Object[]> lastArgs = new HashMap<>();

    @Before
    public void startGameProcess() throws Exception {
        JSONObject config = DeviceUtil2.readAssetJson(RuntimeEnvironment.getApplication(), SDKConfig.channelFileName);
        // The back end must sit on the port of the prodUrl in the channel config asset, which is
        // the URL the SDK uses in its default mode; the stub is keyed with SDKConfig.sdkKey, so
        // requests signed with a different key are refused.
        backEnd = new GameServerStub(GameServerStub.portOf(config.getJSONObject("serverConfig").getString("prodUrl")), SDKConfig.sdkKey);
        // Port 0 lets the report stub take any free port, and the report URLs are pointed at it
        // before onCreate starts any reporter.
        orion = new ReportServer(0);
        ReportUrls.baseUrl = orion.baseUrl();
        ReportUrls.ipUrl = ReportUrls.getConfigUrl();
        // Statics are wiped before onCreate, even for the first test, so the Application starts
        // from nothing.
        resetStatics();
        // The SDK keeps its state in statics, which outlive a test: start it as a new process would.
        RuntimeEnvironment.getApplication().onCreate();
        // setup() drives the Activity through create, start and resume, so the SDK can start its
        // screens from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopGameProcess() {
        resetStatics();
        backEnd.stop();
        orion.stop();
    }

    /**
     * Quits the report threads before dropping the manager, then clears the id, preference and
     * request caches. Every static non-final field of ReunionSDK is then set to false or null by
     * reflection.
     */
    protected static void resetStatics() {
        ReportManager manager = ReportManager.instance;
        if (manager != null) {
            if (manager.reportThread != null) manager.reportThread.quit();
            if (manager.cacheThread != null) manager.cacheThread.quit();
        }
        ReportManager.instance = null;
        ReportUrls.initialized = false;
        ReportUrls.testMode = false;
        ClientIdManager.instance = null;
        PreferenceStore.prefs = null;
        RequestCache.cache = null;
        RequestCache.requestQueue = null;
        try {
            for (Field field : ReunionSDK.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    // Only boolean gets a non-null value, because setting null on a primitive
                    // field throws; a static int or long in ReunionSDK would throw
                    // IllegalArgumentException here and needs its own case.
                    field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The cached user and the platform account are cleared as well, so no test begins signed
        // in.
        UserAuthHelper.clearUserAuthInfo();
        AccountManager.getInstance().logout();
        // The platform's real-name page after login is not part of these jobs.
        SdkSettings.getInstance().loginAuthEnabled = false;
    }

    /** A listener of the given type that logs every callback in calls. */
    protected <T> T recorder(Class<T> type, final String tag) {
        // Object's own methods answer with identity equals, identity hash code and the tag as
        // toString, so they are never recorded. Every other call is logged and returns null, which
        // suits only interfaces whose methods return void or an object.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : tag;
            }
            calls.add(tag + "." + method.getName() + (args == null ? "" : Arrays.toString(args)));
            // Only the newest arguments per tag.method are kept; an earlier call with the same
            // name is overwritten.
            lastArgs.put(tag + "." + method.getName(), args);
            return null;
        }));
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, including those they post, then returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-looper work (HTTP answers land there) until condition holds, at most 15 s. */
    protected static void await(BooleanSupplier condition, String what) throws InterruptedException {
        // The deadline is wall-clock because HTTP answers come from real sockets and threads, not
        // from the looper's clock; the 20 ms sleep gives those threads time to post.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // The failure message names what was awaited, e.g. "timed out waiting for login.on".
        fail("timed out waiting for " + what);
    }

    protected void awaitCall(String prefix) throws InterruptedException {
        // Matches by prefix against the whole history, so "login.on" ends at the first of
        // onSuccess, onFailed or onAddictLimit. A matching entry from earlier in the test
        // satisfies it at once.
        await(() -> calls.stream().anyMatch(c -> c.startsWith(prefix)), prefix);
    }

    /** The funcMsg of each request of msgType the back end received, in order. */
    protected List<JSONObject> received(int msgType) {
        List<JSONObject> messages = new ArrayList<>();
        // The stub's server thread appends to received, so it is locked while read; a request
        // without funcMsg adds null to the list.
        synchronized (backEnd.received) {
            for (JSONObject request : backEnd.received) {
                if (request.optInt("msgType") == msgType) {
                    messages.add(request.optJSONObject("funcMsg"));
                }
            }
        }
        return messages;
    }

    /** Waits for the Orion stand-in to keep an event of that name; returns its "event" fields. */
    protected JSONObject orionEvent(String eventName) throws InterruptedException {
        await(() -> !orion.events(eventName).isEmpty(), eventName);
        List<JSONObject> events = orion.events(eventName);
        // When several events share the name, the newest one is returned.
        return events.get(events.size() - 1).optJSONObject("event");
    }

    protected void initSdk() throws InterruptedException {
        ReunionSDK.setSdkInitListener(recorder(ReunionCommonListener.class, "init"));
        // The default builder leaves the server in production mode, whose URL is the one the back
        // end was started on.
        ReunionSDK.init(activity, new ReunionConfig.builder().build(), 3);
        awaitCall("init.onFinish");
        // init.onFinish comes from the id thread after the channel's init was posted to the main looper.
        idle();
    }

    /** The channel's login screen the last call opened, built as the system would. */
    protected BDContainerActivity loginScreen() {
        // Robolectric records started activities but never launches them, so the intent the SDK
        // started from the game activity is built into a screen here by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        BDContainerActivity screen = Robolectric.buildActivity(BDContainerActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** Logs in as a guest through the channel's login screen; returns the game's authCode. */
    protected String login() throws Exception {
        ReunionSDK.login(activity, recorder(ReunionLoginListener.class, "login"));
        BDContainerActivity screen = loginScreen();
        // The screen asks the SSO app first; the login view comes when that answers empty.
        await(() -> screen.params.getTopController() != null, "login screen");
        ((AccountLoginController) screen.params.getTopController()).btnGuestLogin.performClick();
        awaitCall("login.on");
        // The last recorded call is taken as the outcome; anything other than onSuccess fails the
        // test with that entry's text, e.g. "login.onFailed[...]".
        String result = calls.get(calls.size() - 1);
        if (!result.startsWith("login.onSuccess")) {
            fail(result);
        }
        // The real-name query that follows a channel login opens a screen of its own; leave it.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            idle();
        }
        // authCode is read from the JSONObject that onSuccess received as its first argument.
        return ((JSONObject) lastArgs.get("login.onSuccess")[0]).getString("authCode");
    }
}
