/*
 * Tests how SDKConfig picks the handleMsg URL from its server mode and server config, and how
 * ReunionConfig.builder maps debug and log modes. SDKConfig keeps this state in statics, so save
 * copies five of its fields before each test and clears initialized so that initServerConfig can
 * run again. restore writes all five back afterwards.
 */
package com.lanrelor.reunion.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerConfigTest {
    /**
     * These are the SDKConfig statics that a test can change; if one is renamed in SDKConfig,
     * getDeclaredField throws in save.
     */
    private static final String[] STATE = {"testUrl", "prodUrl", "directUrl", "initialized", "serverMode"};
    private final Map<String, Object> saved = new HashMap<>();

    /** SDKConfig is static: keep its state and put it back so other tests see it untouched. */
    @Before
    public void save() throws Exception {
        for (String name : STATE) {
            saved.put(name, field(name).get(null));
        }
        field("initialized").set(null, false);
    }

    @After
    public void restore() throws Exception {
        for (String name : STATE) {
            field(name).set(null, saved.get(name));
        }
    }

    private static Field field(String name) throws Exception {
        Field f = SDKConfig.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static String urlFor(ReunionConfig config) {
        // serverMode is the static the URL getter reads, so a builder's mode takes effect only
        // once it is copied there.
        SDKConfig.serverMode = config.serverDebug();
        return SDKConfig.getHandleMsgUrl();
    }

    @Test
    public void builderModesPickTheirServerUrl() throws Exception {
        SDKConfig.initServerConfig(new JSONObject("{serverConfig:{testUrl:'http://127.0.0.1:1',"
                + "prodUrl:'http://127.0.0.1:2',directUrl:'http://127.0.0.1:3'}}"));
        // Each URL is the mode's base plus /api/data/handleMsg: the default builder gives prod
        // (port 2), mode 1 gives test (port 1) and mode 2 gives direct (port 3).
        assertEquals("http://127.0.0.1:2/api/data/handleMsg", urlFor(new ReunionConfig.builder().build()));
        assertEquals("http://127.0.0.1:1/api/data/handleMsg", urlFor(new ReunionConfig.builder().initDebugMode(1).build()));
        assertEquals("http://127.0.0.1:3/api/data/handleMsg", urlFor(new ReunionConfig.builder().initDebugMode(2).build()));
        // Unknown modes keep the current one; the deprecated switch means TEST.
        assertEquals(ServerMode.DIRECT, new ReunionConfig.builder().initDebugMode(2).initDebugMode(7).build().serverDebug());
        assertEquals(ServerMode.TEST, new ReunionConfig.builder().openDebugMode().build().serverDebug());
        assertFalse(new ReunionConfig.builder().initLogMode(0).build().printLog());
        // A 0 after a 1 leaves logging on, whereas 0 on its own turns it off.
        assertTrue(new ReunionConfig.builder().initLogMode(1).initLogMode(0).build().printLog());
    }

    @Test
    public void blankEntriesKeepUrlsAndASecondInitIsRefused() throws Exception {
        // prod is whatever URL the process already holds before this test's first init.
        String prod = SDKConfig.getHandleMsgUrl();
        SDKConfig.serverMode = ServerMode.PROD;
        // A config without serverConfig changes nothing and leaves initialized unset, so the next
        // call still counts as the first init.
        SDKConfig.initServerConfig(new JSONObject("{other:{}}"));
        assertEquals(prod, SDKConfig.getHandleMsgUrl());
        // A blank prodUrl keeps the old one while the testUrl is taken.
        SDKConfig.initServerConfig(new JSONObject("{serverConfig:{prodUrl:' ',testUrl:'http://127.0.0.1:1'}}"));
        assertEquals(prod, SDKConfig.getHandleMsgUrl());
        // The second init is refused, even with a valid prodUrl.
        SDKConfig.initServerConfig(new JSONObject("{serverConfig:{prodUrl:'http://127.0.0.1:9'}}"));
        assertEquals(prod, SDKConfig.getHandleMsgUrl());
        SDKConfig.serverMode = ServerMode.TEST;
        assertEquals("http://127.0.0.1:1/api/data/handleMsg", SDKConfig.getHandleMsgUrl());
    }
}
