/*
 * The log in calls holds the game's listener callbacks as strings of the form name.method[args],
 * and each test forces its case by rebuilding part of the environment. One test restarts the back
 * end so it no longer knows the session. Others swap in an Application whose assets name a
 * different channel, which goes through resetStatics and a new initApplication. appWithChannel
 * copies the real channel JSON with only the name changed into a temporary APK, and ChannelApp
 * serves that APK's assets in place of the real ones.
 */
package com.lanrelor.reunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.account.AccountManager;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.core.listener.ReunionSelectPayListener;
import com.lanrelor.reunion.core.listener.ReunionUserExtraListener;
import com.pelranor.common.DeviceUtil2;

import gameserver.GameServerStub;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The rules ReunionSDK's jobs rest on: the init gate, the re-login on ACCOUNT_NEED_LOGIN, the
 * channel choice by name and the pay page's cancel.
 */
public class ReunionSDKRulesTest extends SdkTestBase {

    private void pay() {
        // Only the order number, amount and product fields are set; the rest are null or 0.
        ReunionSDK.pay(activity, recorder(ReunionPayListener.class, "pay"), "cp-1", 600, "gem60", "60 gems",
                "gem", null, null, null, null, null, null, 0, 0);
    }

    @Test
    public void callsBeforeInitAreRefused() throws Exception {
        ReunionSDK.login(activity, recorder(ReunionLoginListener.class, "login"));
        pay();
        ReunionSDK.getUserExtraInfo(activity, recorder(ReunionUserExtraListener.class, "extra"));
        ReunionSDK.exitGame(activity, recorder(ReunionExitGameListener.class, "exit"));
        ReunionSDK.reportGameStart(activity, 1700000000000L, null);
        // The sleep lets background threads run and idle drains the main looper, so empty logs
        // mean nothing was sent rather than that it was still pending.
        Thread.sleep(200);
        idle();
        assertTrue(calls.isEmpty());
        assertTrue(backEnd.received.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Waits for the SDK to open the channel login screen by itself. */
    private void awaitLoginScreen() throws InterruptedException {
        // peek leaves the intent in place while polling; the get below removes it, so a later call
        // waits for a new screen.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null, "login screen");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BDContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AccountManager.FUNCTION_LOGIN, intent.getIntExtra(BDContainerActivity.EXTRA_FUNCTION, 0));
    }

    @Test
    public void accountNeedLoginDuringPayOrUserExtraInfoStartsLoginAgain() throws Exception {
        initSdk();
        login();
        // A restarted back end no longer knows the openToken, so it answers 2009.
        int port = backEnd.getPort();
        backEnd.stop();
        // The same port and key keep the SDK able to reach the back end.
        backEnd = new GameServerStub(port, SDKConfig.sdkKey);
        pay();
        awaitLoginScreen();
        // One order request only: the re-login did not resend it.
        assertEquals(1, received(274).size());

        // With no stored user, getUserExtraInfo must also end at the login screen.
        UserAuthHelper.clearUserAuthInfo();
        ReunionSDK.getUserExtraInfo(activity, recorder(ReunionUserExtraListener.class, "extra"));
        awaitLoginScreen();
        // Text from '[' on is dropped, so arguments are ignored; neither pay nor extra ever called
        // back.
        assertEquals(List.of("init.onFinish", "login.onSuccess"), calls.stream().map(c -> c.split("\\[")[0]).collect(Collectors.toList()));
    }

    @Test
    public void unknownChannelNameFailsInitApplication() throws Exception {
        // Base setup already initialised with the real channel, so resetStatics must run before
        // initApplication can be tried again.
        assertTrue((boolean) sdkField("initSuccess"));
        resetStatics();
        ReunionSDK.initApplication(appWithChannel("nosuchchannel"), activity.getPackageName());
        assertFalse((boolean) sdkField("initSuccess"));
        // A failed init leaves no adapter factory, so later calls have no channel to use.
        assertNull(sdkField("adapterFactory"));
    }

    @Test
    public void payPageCancelReachesOnFailed() throws Exception {
        resetStatics();
        ReunionSDK.initApplication(appWithChannel("cancelpay"), activity.getPackageName());
        initSdk();
        ReunionSDK.openPayPage(activity, recorder(ReunionSelectPayListener.class, "page"));
        // The channel's cancel arrives as onFailed carrying its message, with no other callback.
        assertEquals(List.of("init.onFinish", "page.onFailed[用户取消支付!]"), calls);
    }

    private static Object sdkField(String name) throws Exception {
        // Reads a private static of ReunionSDK by reflection; get(null) works because the field is
        // static.
        Field field = ReunionSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** The game's Application whose reunion_channel.json names another channel. */
    private static Application appWithChannel(String channelName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The real config is read and only channelName is changed, so every other channel setting
        // stays valid.
        JSONObject config = DeviceUtil2.readAssetJson(app, SDKConfig.channelFileName);
        config.getJSONObject("channel").put("channelName", channelName);
        File apk = File.createTempFile("channel", ".apk");
        // The temporary APK is removed when the JVM exits.
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + SDKConfig.channelFileName));
            zip.write(config.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The no-argument constructor and addAssetPath are not public API, so they are reached by
        // reflection to load the temporary APK's assets.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return new ChannelApp(app, assets);
    }

    private static class ChannelApp extends Application {
        private final AssetManager assets;

        ChannelApp(Context base, AssetManager assets) {
            // The real application becomes the base context, so every Context call except
            // getAssets goes to it.
            attachBaseContext(base);
            this.assets = assets;
        }

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }
}
