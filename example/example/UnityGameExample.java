package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.hx.report2.ReportUrls;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.account.AccountLoginController;
import com.baidu.platformsdk.realname.AuthenticateH5Page;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.dallatro.orion.stub.ReportServer;
import com.lanrelor.reunion.core.config.SDKConfig;
import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.GameActivity;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServerStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part, and no more: the Unity game's C# side. Robolectric stands in for the phone.
 * The example starts the stand-in servers, launches the game Activity through the manifest's
 * Application, calls the bridge the way the game's scripts do, and prints each answer that came
 * back through UnitySendMessage, then the events the Orion report stand-in received.
 * Run it with {@code mvn -B -q test -Pexample}.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    /**
     * Kept in a field because the login step reads the Activity it started next, and the exit step
     * checks whether it is finishing.
     */
    private GameActivity game;

    @Test
    public void playTheGame() throws Exception {
        // The servers the SDK talks to: the game's back end on the port reunion_channel.json names,
        // and the Orion report server, which ReportUrls.baseUrl (and its ip fallback) is pointed at.
        GameServerStub backEnd = new GameServerStub(18680, SDKConfig.sdkKey);
        // Given 0 rather than a fixed port like the back end, so its address is read back from
        // baseUrl() instead of being written here.
        ReportServer orion = new ReportServer(0);
        ReportUrls.baseUrl = orion.baseUrl();
        ReportUrls.ipUrl = ReportUrls.getConfigUrl();
        // The finally block stops both servers even when a wait throws AssertionError.
        try {
            call("SetCallBack(\"GameRoot\", \"OnNative\")");
            // Registered before anything that answers the game, so messages sent during Activity
            // init already have a receiver.
            AndroidApi.SetCallBack("GameRoot", "OnNative");

            call("start the game Activity (AndroidApi.IniAndroidApi, AndroidApiSdk.Ini, SDK init)");
            // setup() drives create, start and resume, where the bridge and SDK init run. No
            // single callback marks the end of init, so a fixed three-second wait prints whatever
            // init sent.
            game = Robolectric.buildActivity(GameActivity.class).setup().get();
            waitAndPrint(3000);

            call("sdkLogin(\"1\") - the channel's login screen opens; the player taps Guest");
            AndroidApiSdk.sdkLogin("1", "", "", "", "");
            // Runs the posted work so that the login screen's start intent is recorded before it
            // is read below.
            idle();
            // Robolectric does not start the next Activity by itself, so the recorded intent is
            // taken and that screen is built by hand.
            BDContainerActivity screen = Robolectric.buildActivity(BDContainerActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            idle();
            ((AccountLoginController) screen.params.getTopController()).btnGuestLogin.performClick();
            idle();
            call("the channel's real-name page shows; the player closes it, and the login goes on");
            ((AuthenticateH5Page) screen.params.getTopController()).closeButton.performClick();
            waitFor("nativeCallBackSdkLogin");

            call("sdkPay(\"3\", ...) - 6 yuan; the game answers the order-id request");
            AndroidApiSdk.sdkCommand("infull_userid", "77", "3", "", "");
            AndroidApiSdk.sdkPay("3", "player", "player", "1", "6", 0);
            // The pay does not go on until the game answers this order-id request, which
            // CallBackGetOrderIdEnd does next.
            waitFor("nativeCallBackGetOrderId");
            call("CallBackGetOrderIdEnd(\"ok_G1001&&gem&&6&&CNY\") - the game's order id");
            AndroidApiSdk.CallBackGetOrderIdEnd("ok_G1001&&gem&&6&&CNY");
            waitFor("nativeCallBackSdkPay");
            // received holds every request the back end got; only those with msgType 274, the
            // order creation, are printed.
            for (JSONObject request : backEnd.received) {
                if (request.getInt("msgType") == 274) {
                    System.out.println("  back end created the order for: " + request.getJSONObject("funcMsg"));
                }
            }

            call("ReportCustomEvent({\"eventName\":\"level_up\",\"level\":3})");
            AndroidApiSdk.ReportCustomEvent("{\"eventName\":\"level_up\",\"level\":3}");
            waitAndPrint(1000);

            call("sdkLogin(\"2\") - logout; the game answers back_login_finish");
            AndroidApiSdk.sdkLogin("2", "", "", "", "");
            // Logout only sends the game back to its login screen; the sdkCommand below is the
            // game's answer, and it lets the SDK side finish.
            waitFor("nativeCallBackBackToLogin");
            AndroidApiSdk.sdkCommand("back_login_finish", "", "", "", "");

            call("ExitGame() - the channel asks the player to confirm; the player taps OK");
            System.out.println("  the SDK handles the exit: " + AndroidApi.ExitGame());
            // The confirmation dialog appears only once the posted work has run, so it is looked
            // up after this idle.
            idle();
            ((ConfirmDialog) ShadowDialog.getLatestDialog()).buttonB.performClick();
            waitAndPrint(1500);
            // This is true only if confirming the dialog led to finish() on the game Activity.
            System.out.println("  game Activity finishing: " + game.isFinishing());

            System.out.println();
            System.out.println("Events the Orion report stand-in received (name and fields):");
            for (JSONObject event : orion.events()) {
                System.out.println("  " + event.optString("eventName") + " " + event.optJSONObject("event"));
            }
        } finally {
            // Stops the servers so that the fixed back-end port is free for the next run.
            backEnd.stop();
            orion.stop();
        }
    }

    /**
     * Only prints a step header; it calls nothing itself.
     */
    private static void call(String what) {
        System.out.println();
        System.out.println("game -> " + what);
    }

    private static void idle() {
        // Runs every task now queued on the main looper, including those posted through
        // runOnUiThread or a Handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints each message sent to the game since the last print. */
    private static boolean printMessages(String wanted) {
        boolean seen = false;
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                System.out.println("  Unity <- " + message[0] + "." + message[1] + "(\"" + message[2] + "\")");
                // A prefix match, because the message text can carry more after the callback name;
                // a null wanted never matches.
                seen |= wanted != null && message[2].startsWith(wanted);
            }
            // Cleared inside the same lock as the loop, so each message is printed once.
            UnityPlayer.messages.clear();
        }
        return seen;
    }

    /** Runs the phone until the game is sent the named callback, for fifteen seconds at most. */
    private static void waitFor(String callback) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Checks before idling, so a callback that is already delivered returns at once.
        while (!printMessages(callback)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(callback + " never came");
            }
            idle();
            // The short sleep gives other threads a chance to deliver before the next idle.
            Thread.sleep(20);
        }
    }

    /** Runs the phone for a while, printing what the game is sent. */
    private static void waitAndPrint(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            printMessages(null);
            Thread.sleep(20);
        }
    }
}
