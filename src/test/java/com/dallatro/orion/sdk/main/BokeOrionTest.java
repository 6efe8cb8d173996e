/*
 * Drives the BokeOrion facade through init and its report calls against a local ReportServer that
 * records each event it accepts, then inspects what arrived. Before and after each test the report
 * URLs point at that server's port and the reporter's static singletons are cleared, so no init
 * state, queued request or in-memory client id carries over between tests. Reports are sent off
 * the main thread and their HTTP callbacks are posted to the main looper, so checks go through
 * await and awaitEvent. Those helpers idle the looper and poll the server until the event shows up
 * or 15 s pass. The last tests call RequestCache, IdCardUtil and CompressUtil directly, without
 * init.
 */
package com.dallatro.orion.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.hx.cache.PreferenceStore;
import com.baidu.hx.cache.RequestCache;
import com.baidu.hx.event.Constants;
import com.baidu.hx.identity.ClientIdManager;
import com.baidu.hx.report.ReportManager;
import com.baidu.hx.report2.ReportRequest;
import com.baidu.hx.report2.ReportUrls;
import com.dallatro.orion.stub.ReportServer;
import com.dallatro.sdk.core.utils.CompressUtil;
import com.dallatro.sdk.core.utils.IdCardUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * BokeOrion as a game calls it, reporting to the report-server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BokeOrionTest {

    private ReportServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The server is given port 0 and its URL is read back below, so no port number is fixed in
        // the test.
        server = new ReportServer(0);
        ReportUrls.baseUrl = server.baseUrl();
        ReportUrls.ipUrl = ReportUrls.getConfigUrl();
        context = RuntimeEnvironment.getApplication();
        // Clearing here as well as in tearDown also covers statics left behind by any earlier test
        // class in the same JVM.
        resetProcessState();
    }

    @After
    public void tearDown() {
        // Must run before resetProcessState, which nulls ReportManager.instance; after that the
        // handles to the running threads could no longer be reached.
        quitReportThreads();
        resetProcessState();
        server.stop();
    }

    /** The reporter keeps its state in statics; a new test starts as a freshly started process. */
    private static void resetProcessState() {
        ReportUrls.initialized = false;
        ReportUrls.testMode = false;
        ReportManager.instance = null;
        ClientIdManager.instance = null;
        PreferenceStore.prefs = null;
        RequestCache.cache = null;
        RequestCache.requestQueue = null;
        Constants.nextEventTime = -500;
    }

    /**
     * Both null checks let tearDown run after a test that never called init or whose init failed.
     */
    private static void quitReportThreads() {
        ReportManager manager = ReportManager.instance;
        if (manager != null) {
            if (manager.reportThread != null) manager.reportThread.quit();
            if (manager.cacheThread != null) manager.cacheThread.quit();
        }
    }

    /**
     * Every test uses the same app id, version and channel id, which
     * initSucceedsOnceAndFetchesServerTimeAndIp reads back from #appStart.
     */
    private boolean init(ReportRequest options) {
        return BokeOrion.init(context, options, "app-7", "2.1.0", 3);
    }

    /**
     * Takes alternating key and value arguments: obj("a", 1) gives {"a":1}. An odd count fails on
     * the last key with ArrayIndexOutOfBoundsException, and a non-String key fails with
     * ClassCastException.
     */
    private static JSONObject obj(Object... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    /** Runs main-looper work (HTTP callbacks land there) until condition holds, at most 15 s. */
    private static void await(BooleanSupplier condition, String what) throws InterruptedException {
        // The deadline is wall-clock time, because the report threads and the HTTP server run on
        // real threads, not on the paused main looper.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            // Idling first runs every callback already posted to the main looper, so the condition
            // sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The short sleep gives the background senders time to reach the server before the
            // next check.
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Waits for at least one event with that name, then returns the newest, so a name sent twice
     * yields the later one.
     */
    private JSONObject awaitEvent(String name) throws InterruptedException {
        await(() -> !server.events(name).isEmpty(), name);
        List<JSONObject> events = server.events(name);
        return events.get(events.size() - 1);
    }

    @Test
    public void initSucceedsOnceAndFetchesServerTimeAndIp() throws Exception {
        assertTrue(init(null));
        // The second call returns false rather than throwing.
        assertFalse("a second init is refused", init(null));

        JSONObject start = awaitEvent("#appStart");
        // serverTime must match the value the server last handed out, which shows it comes from
        // the server and not from the device clock.
        assertEquals(server.lastServerTime(), start.getLong("serverTime"));
        // The device ip is filled from the IP lookup made during init, which here reaches the
        // local server.
        assertEquals("127.0.0.1", start.getJSONObject("device").getString("ip"));
        assertEquals("app-7", start.getJSONObject("cp").getString("#appId"));
        assertEquals("2.1.0", start.getJSONObject("cp").getString("#appVer"));
        assertEquals(3, start.getJSONObject("cp").getInt("#cpChannelId"));
    }

    @Test
    public void callsBeforeInitAreRefused() throws Exception {
        long t = System.currentTimeMillis();
        // Getters return null before init instead of throwing.
        assertNull(BokeOrion.getClientId());
        assertNull(BokeOrion.getDefaultProperties());
        BokeOrion.reportEventCustom("too_early", t, obj("a", 1));
        BokeOrion.reportEventLogin(1, "open", 2, "bob", 1, t, true, true, 20, null);
        BokeOrion.reportEventSwitchIn("onResume", null);
        // A direct report before init is logged and dropped, not thrown.
        ReportManager.getInstance().reportEvent("too_early", obj("a", 3));

        assertTrue(init(null));
        BokeOrion.reportEventCustom("after_init", t, obj("a", 2));
        JSONObject after = awaitEvent("after_init");
        // appStart is 0: nothing from before init was queued in between.
        assertEquals(1, after.getInt("logRn"));
        // Nothing from the early calls reached the server either, so they were dropped, not held
        // back until init.
        assertTrue(server.events("too_early").isEmpty());
        assertTrue(server.events("#login").isEmpty());
    }

    @Test
    public void defaultPropertiesDescribeTheSessionAndTheDevicesPosition() throws Exception {
        // Permission and a last known GPS fix are both set before init, so the location is
        // available when init builds the session properties read right after it.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertTrue(init(null));

        JSONObject session = BokeOrion.getDefaultProperties();
        assertEquals("app-7", session.getJSONObject("cp").getString("#appId"));
        // Compared with a tolerance because the coordinates pass through double values and JSON.
        assertEquals(31.2304, session.getJSONObject("device").getDouble("latitude"), 1e-9);
        assertEquals(121.4737, session.getJSONObject("device").getDouble("longitude"), 1e-9);
    }

    @Test
    public void eventsOfEveryKindArriveInflatedWithNameAndFields() throws Exception {
        // The channelId in the publish info given at init must appear in each event's publish
        // block, as the #login check below shows.
        ReportRequest options = new ReportRequest.Builder().setPublishInfo(obj("channelId", 7)).build();
        assertTrue(init(options));
        long t = System.currentTimeMillis();
        // Its region, birth date and derived age are checked on the #identityAuth event below.
        String idCard = "11010519491231002X";

        // By position: cpUserId 11, authUserId open-1, platformUserId 22, userName alice, identity
        // 1, loginTime t, then the two flags, age 30 and extra fields. The extra from key is
        // merged into the event body.
        BokeOrion.reportEventLogin(11, "open-1", 22, "alice", 1, t, true, false, 30, obj("from", "login"));
        BokeOrion.reportEventRegister(11, "open-1", 22, "alice", 2, t + 1, null);
        BokeOrion.reportEventCustom("level_up", t, obj("level", 5));
        // Offsets t + 2 to t + 8 give each call its own time, so each time assertion below can
        // only match the field of its own call.
        BokeOrion.reportEventInfullRequest("order-1", t + 2, "p1", "Gems", 2, 600, 1, 0, null);
        BokeOrion.reportEventInfullSuccess("order-1", t + 3, "p1", "Gems", 2, 600, 1, 0, null);
        BokeOrion.reportEventInfullCancel("order-2", t + 4, "p2", "Gold", 1, 100, 1, 0, null);
        BokeOrion.reportEventIdentity(idCard, t + 5, null);
        BokeOrion.reportEventBindMobile("13800000000", t + 6, null);
        BokeOrion.reportEventUserSet(obj("vip", 2), t);
        BokeOrion.reportEventSwitchIn("onRestart", obj("side", "in"));
        BokeOrion.reportEventSwitchOut("onStop", obj("side", "out"));
        // Logout takes no user name, yet the #logout event must carry alice, which comes from the
        // earlier login.
        BokeOrion.reportEventLogout(t + 7, obj("why", "menu"));
        BokeOrion.reportEventAppExit(t + 8, null);

        // Events travel asynchronously and may arrive in any order; each one is awaited by name,
        // so arrival order does not matter.
        JSONObject login = awaitEvent("#login");
        JSONObject e = login.getJSONObject("event");
        assertEquals("alice", e.getString("userName"));
        assertEquals("login", e.getString("from"));
        assertEquals(1, e.getInt("identity"));
        assertEquals(0, e.getInt("adult"));
        assertEquals(30, e.getInt("age"));
        assertEquals(t, e.getLong("loginTime"));
        assertEquals(11, login.getJSONObject("cp").getInt("#cpUserId"));
        assertEquals("open-1", login.getJSONObject("publish").getString("authUserId"));
        assertEquals(22, login.getJSONObject("publish").getInt("platformUserId"));
        assertEquals(7, login.getJSONObject("publish").getInt("channelId"));

        e = awaitEvent("#register").getJSONObject("event");
        assertEquals(2, e.getInt("regType"));
        assertEquals(t + 1, e.getLong("regTime"));
        assertEquals(5, awaitEvent("level_up").getJSONObject("event").getInt("level"));

        e = awaitEvent("#infullReq").getJSONObject("event");
        assertEquals("order-1", e.getString("cpOrderNo"));
        assertEquals(t + 2, e.getLong("createTime"));
        assertEquals(600, e.getInt("amount"));
        assertEquals(2, e.getInt("count"));
        assertEquals("Gems", e.getString("productName"));
        assertEquals(t + 3, awaitEvent("#infullSuccess").getJSONObject("event").getLong("successTime"));
        e = awaitEvent("#infullCancel").getJSONObject("event");
        assertEquals("order-2", e.getString("cpOrderNo"));
        assertEquals(t + 4, e.getLong("cancelTime"));

        e = awaitEvent("#identityAuth").getJSONObject("event");
        // The region and birth date come from the id string; ida is the age today, so the expected
        // value is computed with Period against LocalDate.now() rather than fixed.
        assertEquals("110105", e.getString("idr"));
        assertEquals("1949-12-31", e.getString("idb"));
        assertEquals(Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears(), e.getInt("ida"));
        // Checking both the ciphertext and the decrypted round trip shows the field is neither
        // sent in plain text nor damaged.
        assertNotEquals("the id card is sent encrypted", idCard, e.getString("idCard"));
        assertEquals(idCard, ReportServer.decrypt(e.getString("idCard")));

        e = awaitEvent("#bindPhone").getJSONObject("event");
        assertNotEquals("13800000000", e.getString("mobile"));
        assertEquals("13800000000", ReportServer.decrypt(e.getString("mobile")));
        assertEquals(t + 6, e.getLong("bindTime"));

        assertEquals(2, awaitEvent("#userSet").getJSONObject("event").getInt("vip"));
        e = awaitEvent("#switchIn").getJSONObject("event");
        assertEquals("onRestart", e.getString("switchMethod"));
        assertEquals("in", e.getString("side"));
        e = awaitEvent("#switchOut").getJSONObject("event");
        assertEquals("onStop", e.getString("switchMethod"));
        assertEquals("out", e.getString("side"));

        e = awaitEvent("#logout").getJSONObject("event");
        assertEquals("alice", e.getString("userName"));
        assertEquals("menu", e.getString("why"));
        assertEquals(t + 7, e.getLong("logoutTime"));
        e = awaitEvent("#exit").getJSONObject("event");
        assertEquals(t + 8, e.getLong("exitTime"));
        // The exit type is sent as the enum ordinal.
        assertEquals(Constants.ExitType.NORMAL.ordinal(), e.getInt("exitType"));
    }

    @Test
    public void superPropertiesRideAlongUntilUnsetOrCleared() throws Exception {
        assertTrue(init(null));
        long t = System.currentTimeMillis();
        BokeOrion.setSuperProperties(obj("vip", 3, "server", "s1"));
        assertEquals("s1", BokeOrion.getSuperProperties().getString("server"));
        // Unsetting removes only the named key; vip stays.
        BokeOrion.unsetSuperProperties("server");
        JSONObject stored = BokeOrion.getSuperProperties();
        assertEquals(3, stored.getInt("vip"));
        assertFalse(stored.has("server"));

        BokeOrion.reportEventCustom("with_props", t, obj("level", 1));
        JSONObject e = awaitEvent("with_props").getJSONObject("event");
        // Super properties are merged into the event body next to the event's own fields.
        assertEquals(3, e.getInt("vip"));
        assertEquals(1, e.getInt("level"));
        assertFalse(e.has("server"));

        BokeOrion.clearSuperProperties();
        // After clearing, the getter returns null, not an empty object.
        assertNull(BokeOrion.getSuperProperties());
        BokeOrion.reportEventCustom("without_props", t, obj("level", 2));
        assertFalse(awaitEvent("without_props").getJSONObject("event").has("vip"));
    }

    @Test
    public void clientIdIsStableAcrossCallsAndRestarts() throws Exception {
        assertTrue(init(null));
        String id = BokeOrion.getClientId();
        // The id must be 32 lowercase hex characters, and repeated calls must return the same
        // value.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, BokeOrion.getClientId());
        assertEquals(id, awaitEvent("#appStart").getJSONObject("device").getString("clientId"));

        // A new process reads the id back from the file cache.
        quitReportThreads();
        // Only in-memory statics are reset; files in the app's data directory remain, and that is
        // why the id survives.
        resetProcessState();
        assertTrue(init(null));
        assertEquals(id, BokeOrion.getClientId());
    }

    @Test
    public void eventsRefusedByTheServerAreCachedAndResent() throws Exception {
        assertTrue(init(null));
        awaitEvent("#appStart");
        long t = System.currentTimeMillis();

        // DOWN and ERROR are two separate refusals; refusedCount counts both, so it reaches 1 and
        // then 2.
        server.setMode(ReportServer.Mode.DOWN);
        BokeOrion.reportEventCustom("while_down", t, obj("n", 1));
        await(() -> server.refusedCount() == 1, "refusal while down");
        server.setMode(ReportServer.Mode.ERROR);
        BokeOrion.reportEventCustom("while_error", t, obj("n", 2));
        await(() -> server.refusedCount() == 2, "refusal with error");
        // One more idle runs any callback still queued, so the emptiness check cannot pass simply
        // because it ran too early.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.events("while_down").isEmpty());

        server.setMode(ReportServer.Mode.OK);
        // The cache is drained from 10 s after init, one request per 500 ms.
        long deadline = System.currentTimeMillis() + 15000;
        while ((server.events("while_down").isEmpty() || server.events("while_error").isEmpty())
                && System.currentTimeMillis() < deadline) {
            // idleFor moves the main looper's clock forward a second per pass, so the drain delay
            // and spacing pass in looper time while the real deadline stays 15 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        // The resent events carry their original bodies.
        assertEquals(1, server.events("while_down").get(0).getJSONObject("event").getInt("n"));
        assertEquals(2, server.events("while_error").get(0).getJSONObject("event").getInt("n"));
    }

    @Test
    public void requestsCachedFromSeveralThreadsAreAllKept() throws Exception {
        // Initialised on its own, without BokeOrion.init, so only the cache is exercised.
        RequestCache.init(context);
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // Thread t pushes n from t * 100 to t * 100 + 24, so the four threads push 100
            // distinct entries.
            final int first = t * 100;
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 25; i++) {
                    RequestCache.pushRequest("{\"n\":" + (first + i) + "}");
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        int popped = 0;
        // popRequest returns null once the cache is empty.
        while (RequestCache.popRequest() != null) {
            popped++;
        }
        // Exactly 100 shows that no concurrent push was lost or duplicated.
        assertEquals(100, popped);
    }

    @Test
    public void invalidEventsAreRefused() throws Exception {
        assertTrue(init(null));
        awaitEvent("#appStart");
        long t = System.currentTimeMillis();

        // Each call is invalid in its own way: a #-prefixed name, built-in names reused as custom
        // or ad names, times on a smaller scale than milliseconds (t / 1000 and a fixed value),
        // and null bodies.
        BokeOrion.reportEventCustom("#login", t, obj("a", 1));
        BokeOrion.reportEventCustom("logout", t, obj("a", 1));
        BokeOrion.reportAdEvent("register", t, obj("a", 1));
        BokeOrion.reportEventCustom("seconds_time", t / 1000, obj("a", 1));
        BokeOrion.reportEventUserSet(obj("a", 1), 1700000000L);
        BokeOrion.reportEventCustom("null_event", t, null);
        BokeOrion.reportEventUserSet(null, t);
        BokeOrion.reportAdEvent("null_ad_event", t, null);

        BokeOrion.reportEventCustom("marker", t, obj("a", 2));
        // appStart is 0: none of the refused calls was queued before the marker.
        assertEquals(1, awaitEvent("marker").getInt("logRn"));
        // Only #appStart and the marker reached the server.
        assertEquals(2, server.events().size());
    }

    @Test
    public void idCardUtilReadsValidIdsAndRefusesMalformedOnes() {
        // A lowercase x check character is accepted.
        Object[] info = IdCardUtil.getIdCardInfo("11010519491231002x");
        // The result array holds the region code, the birth date and the age in whole years, in
        // that order.
        assertEquals("110105", info[0]);
        assertEquals("1949-12-31", info[1]);
        assertEquals(Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears(), info[2]);
        // 2008-02-29 existed.
        assertEquals("2008-02-29", IdCardUtil.getIdCardInfo("440304200802290012")[1]);

        // This is the valid id with its last character changed, so only the check digit is wrong.
        assertNull("wrong check digit", IdCardUtil.getIdCardInfo("110105194912310021"));
        assertNull("too short", IdCardUtil.getIdCardInfo("1101051949123100"));
        assertNull("not digits", IdCardUtil.getIdCardInfo("1101051949A231002X"));
        assertNull("no 30 February", IdCardUtil.getIdCardInfo("110105194902301234"));
        assertNull("no 29 February in 2025", IdCardUtil.getIdCardInfo("44030420250229001X"));
        // null input gives null, not an exception.
        assertNull(IdCardUtil.getIdCardInfo(null));
    }

    @Test
    public void compressUtilOutputInflatesBackToTheSameText() throws Exception {
        // The non-ASCII user name tests UTF-8 handling, and the repeated digits make the text
        // compressible.
        StringBuilder text = new StringBuilder("{\"eventName\":\"#login\",\"userName\":\"玩家一\"}");
        for (int i = 0; i < 200; i++) {
            text.append(i % 10);
        }
        String packed = CompressUtil.zlibCompress(text.toString());
        // 0x78 is the usual first byte of a zlib stream, so the base64 string holds zlib-wrapped
        // data, not raw deflate.
        assertEquals("zlib header", 0x78, Base64.getDecoder().decode(packed)[0] & 0xff);
        // The result must be shorter than the input even after base64 expansion.
        assertTrue(packed.length() < text.length());
        assertEquals(text.toString(), ReportServer.inflate(packed));
    }
}
