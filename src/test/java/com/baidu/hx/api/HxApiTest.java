/*
 * Each network test starts a one-route local HTTP server with serve, posts to its URL through
 * AccountApi or OrderApi, and polls in await while the callback writes its answer into a
 * one-element array. That array carries the asynchronous answer back to the test thread: onSuccess
 * stores the parsed object and onFail the Integer code, so a cast or equality check shows which
 * path ran. stop runs after every test and is also called mid-test, so a second serve can replace
 * server.
 */
package com.baidu.hx.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.hx.model.AppIdInfo;
import com.baidu.hx.model.AuthInfo;
import com.baidu.hx.request.RequestParams;
import com.baidu.hx.response.OrderResponse;
import com.baidu.hx.response.UserInfo;
import com.baidu.hx.status.ResultCode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * AccountApi and OrderApi post to an address fixed in their code, which no test calls: these
 * tests give post() a local server instead and check the parsing and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HxApiTest {
    private HttpServer server;

    private String serve(int status, String body) throws Exception {
        // Binding port 0 lets the system choose a free port, which is read back from getAddress,
        // so tests never clash over a fixed port. Every path on the server answers with the same
        // status and body.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The headers, with the body's byte count as content length, must be sent before the
            // body is written. Closing the stream with try-with-resources ends the exchange.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // server stays null when a test never called serve, as in the parse-only test.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs the main looper until the callback has answered, for five seconds at most. */
    private static void await(Object[] answer) throws InterruptedException {
        // 250 rounds of 20 ms give the five-second cap. Idling the main looper on each round lets
        // a callback delivered through that looper run. If no answer arrives, the loop just ends
        // and the cast or assertEquals that follows fails.
        for (int i = 0; i < 250 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The two outcomes are told apart by type: answer[0] holds a UserInfo on success and an
     * Integer code on failure.
     */
    private static AccountApi.Callback accountCallback(Object[] answer) {
        return new AccountApi.Callback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                answer[0] = userInfo;
            }

            @Override
            public void onFail(int code, String message) {
                answer[0] = code;
            }
        };
    }

    @Test
    public void parsesGoodBodiesAndRefusesMalformedOnes() {
        // A well-formed body is mapped from its data object, and age comes through as a number. A
        // body that is not JSON gives null rather than an exception.
        UserInfo user = AccountApi.parseJson("{\"ret\":1000,\"msg\":\"ok\",\"data\":{\"userName\":\"ann\",\"openId\":\"o-1\",\"age\":20}}");
        assertEquals("o-1", user.getOpenId());
        assertEquals(20, user.getAge());
        assertNull(AccountApi.parseJson("not json"));

        // The result code comes from ret and the order number from data's appOrderNo. A truncated
        // body also gives null.
        OrderResponse order = OrderApi.parseJson("{\"ret\":1000,\"data\":{\"appOrderNo\":\"A-9\"}}");
        assertEquals(1000, order.getResultCode());
        assertEquals("A-9", order.getOrderNo());
        assertNull(OrderApi.parseJson("{"));
    }

    @Test
    public void accountPostKeepsTheUserOnSuccess() throws Exception {
        String url = serve(200, "{\"ret\":1000,\"data\":{\"userName\":\"ann\",\"openId\":\"o-1\"}}");
        Object[] answer = new Object[1];
        AccountApi.post(url, new AuthInfo("app", "code"), accountCallback(answer));
        await(answer);
        assertEquals("o-1", ((UserInfo) answer[0]).getOpenId());
        // The account is kept so the refused login below can be checked against it by identity,
        // not by equality.
        RequestParams account = AccountApi.getCurrentAccount();
        assertNotNull(account);
        stop();

        Object[] refused = new Object[1];
        AccountApi.post(serve(200, "{\"ret\":3001,\"msg\":\"bad token\",\"data\":{}}"),
                new AuthInfo("app", "stale"), accountCallback(refused));
        await(refused);
        // A ret of 3001 still arrives through onSuccess, as a UserInfo carrying that code.
        // OrderApi's 3005 in the last test arrives through onFail instead.
        assertEquals(3001, ((UserInfo) refused[0]).getResultCode());
        assertSame("a refused login keeps the current account", account, AccountApi.getCurrentAccount());
    }

    @Test
    public void failedOrUnreadableResponsesEndInRequestError() throws Exception {
        Object[] answer = new Object[1];
        AccountApi.post(serve(500, "down"), new AuthInfo("app", "code"), accountCallback(answer));
        await(answer);
        // An HTTP 500 and an unparseable 200 both end in onFail with REQUEST_ERROR's code. The
        // second case is the post-level form of parseJson returning null.
        assertEquals(ResultCode.REQUEST_ERROR.getCode(), answer[0]);
        stop();

        Object[] nullAnswer = new Object[1];
        AccountApi.post(serve(200, "not json"), new AuthInfo("app", "code"), accountCallback(nullAnswer));
        await(nullAnswer);
        assertEquals(ResultCode.REQUEST_ERROR.getCode(), nullAnswer[0]);
    }

    @Test
    public void orderPostPassesTheServersFailureCode() throws Exception {
        String url = serve(200, "{\"ret\":3005,\"msg\":\"no server\",\"data\":{}}");
        Object[] answer = new Object[1];
        OrderApi.post(url, new AppIdInfo("app"), new OrderApi.Callback() {
            @Override
            public void onSuccess(OrderResponse orderResponse) {
                answer[0] = orderResponse;
            }

            @Override
            public void onFail(int code, String message) {
                answer[0] = code;
            }
        });
        await(answer);
        assertEquals(3005, answer[0]);
    }
}
