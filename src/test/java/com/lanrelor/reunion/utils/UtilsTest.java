package com.lanrelor.reunion.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.lanrelor.reunion.R;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

    @Test
    public void activityUtilStoresBeforeAndAfterAnActivityIsBound() throws Exception {
        Field bound = ActivityUtil.class.getDeclaredField("appContext");
        bound.setAccessible(true);
        bound.set(null, null); // as at initApplication: no activity bound yet
        ActivityUtil.putString("msaCertFilePath", "/a.pem");
        assertEquals("/a.pem", ActivityUtil.getString("msaCertFilePath", ""));
        ActivityUtil.bindActivity(Robolectric.buildActivity(Activity.class).get());
        assertEquals("/a.pem", ActivityUtil.getString("msaCertFilePath", ""));
        assertEquals("/a.pem", RuntimeEnvironment.getApplication()
                .getSharedPreferences("reunion_sdk", Context.MODE_PRIVATE).getString("msaCertFilePath", null));
        assertEquals("none", ActivityUtil.getString("other", "none"));
    }

    @Test
    public void fastDoubleClickIsJudgedPerViewId() {
        assertFalse(ButtonUtils.isFastDoubleClick(-101));
        assertTrue(ButtonUtils.isFastDoubleClick(-101));
        assertFalse(ButtonUtils.isFastDoubleClick(-102));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(ButtonUtils.isFastDoubleClick(-101));
    }

    @Test
    public void blankRules() {
        assertTrue(CommonUtil.isBlank(null));
        assertTrue(CommonUtil.isBlank(" \t"));
        assertFalse(CommonUtil.isBlank(" a "));
        assertTrue(CommonUtil.isNoneBlank("a", "b"));
        assertFalse(CommonUtil.isNoneBlank("a", " "));
        assertFalse(CommonUtil.isNoneBlank());
    }

    @Test
    public void toastFromAnotherThreadIsShownOnTheMainThread() throws Exception {
        Thread t = new Thread(() -> ToastUtil.showToast(RuntimeEnvironment.getApplication(), R.string.app_name));
        t.start();
        t.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reunion SDK", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWritesTheBodyOrFailsWithoutAFile() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cert.pem", exchange -> {
            byte[] body = "PEM".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "certs");
            File ok = new File(dir, "cert.pem");
            assertEquals("ok", download(base + "/cert.pem", ok));
            assertEquals("PEM", new String(Files.readAllBytes(ok.toPath()), StandardCharsets.UTF_8));
            File missing = new File(dir, "missing.pem");
            assertTrue(download(base + "/missing.pem", missing).contains("404"));
            assertFalse(missing.exists());
        } finally {
            server.stop(0);
        }
    }

    private static String download(String url, File file) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        FileUtils.downloadFile(url, file.getPath(), new ReunionListener() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailed(String eventDesc) {
                result.set(eventDesc);
            }
        });
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }
}
