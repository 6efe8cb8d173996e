/*
 * Checks QQLoginManager through its static members. startQQLogin is expected to return 1, start an
 * Activity named by explicit class with the caller's package in the "mypackage" extra, and keep
 * the listener in the static callback field. A unionId placed in the static field is expected to
 * reach a listener through UnionIdFetcher.
 */
package com.baidu.hx.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.hx.login.UnionIdFetcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QQLoginManagerTest {

    /**
     * Keeps only the last onComplete result. onCancel is ignored, so a cancelled flow leaves
     * result null.
     */
    private static class Recorder implements LoginListener {
        Object result;

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object result) {
            this.result = result;
        }
    }

    @Test
    public void startQQLoginLaunchesThePluginAndKeepsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder listener = new Recorder();
        QQLoginManager manager = QQLoginManager.create("1", activity);

        assertEquals(1, manager.startQQLogin(activity, "order-1", listener));
        // getNextStartedActivity reads the intent Robolectric recorded instead of launching it, so
        // the target Activity is never created in this test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.gameplugin.QQLoginActivity", intent.getComponent().getClassName());
        assertEquals(activity.getPackageName(), intent.getStringExtra("mypackage"));
        assertSame(listener, QQLoginManager.callback);
    }

    @Test
    public void unionIdFetcherHandsThePendingIdToTheListener() throws Exception {
        QQLoginManager.unionId = "union-42";
        Recorder listener = new Recorder();
        // A null first argument and a session from a manager created with a null activity are
        // enough for fetch. The result is read as a JSONObject whose "unionid" key carries the
        // static value set just above.
        new UnionIdFetcher(null, QQLoginManager.create("1", null).newSession()).fetch(listener);
        assertEquals("union-42", ((JSONObject) listener.result).getString("unionid"));
    }
}
