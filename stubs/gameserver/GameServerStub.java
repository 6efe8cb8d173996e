/*
 * Stand-in for the game's back-end server (the game company's own server behind
 * POST /api/data/handleMsg, which the SDK's com.baidu.hx.api2.ApiClient talks to). It keeps users,
 * auth codes, orders and OAID certificates in memory and answers from what each request carries.
 */
package gameserver;

import com.baidu.hx.util.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds 127.0.0.1 only. Every handleMsg request must carry a sign made with SignUtils' rule over
 * the request's top-level fields plus the funcMsg fields each msgType signs; a wrong sign gets
 * ret 1002. Requests that need a user (261, 5, 274, 266, 275), and any request whose openToken is
 * not one this server handed out, get ret 2009. Success is ret 1000.
 */
public class GameServerStub {

    public static final int SUCCESS = 1000, SIGN_ERROR = 1002, BAD_REQUEST = 1003, NEED_LOGIN = 2009;

    /** The funcMsg keys that the client signs, per msgType (what each message's toMap holds). */
    private static final Map<Integer, String[]> SIGNED_KEYS = new HashMap<>();
    private static final String[] TOP_KEYS = {"msgType", "appId", "channelId", "secondaryChannelId", "openId",
            "openToken", "appVersion", "reunionSdkVersion", "channelSdkVersion", "timestamp"};

    static {
        SIGNED_KEYS.put(1, new String[]{"apcId"});
        SIGNED_KEYS.put(3, new String[]{"eventName", "eventTime", "extraInfo"});
        SIGNED_KEYS.put(4, new String[0]);
        SIGNED_KEYS.put(5, new String[0]);
        SIGNED_KEYS.put(261, new String[0]);
        SIGNED_KEYS.put(266, new String[]{"orderNo", "purchaseData", "dataSignature"});
        SIGNED_KEYS.put(270, new String[]{"apcId", "token"});
        SIGNED_KEYS.put(274, new String[]{"apcId", "appOrderNo", "infullType", "notifyUrl", "orderAmount",
                "packageData", "productId", "productName", "returnUrl"});
        SIGNED_KEYS.put(275, new String[]{"cpUserId"});
    }

    private final HttpServer server;
    private final String signKey;
    /** Every handleMsg body received, in order. */
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, JSONObject> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> usersByChannelUid = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final Map<String, String> certificates = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(10000);
    private final AtomicInteger nextOrder = new AtomicInteger(1);

    /**
     * Starts serving on 127.0.0.1:port (0 picks a free port), checking signs with signKey.
     */
    public GameServerStub(int port, String signKey) throws IOException {
        this.signKey = signKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/data/handleMsg", this::handleMsg);
        server.createContext("/cert/", this::serveCertificate);
        server.start();
    }

    /** The port of a serverConfig URL such as "http://127.0.0.1:18680". */
    public static int portOf(String url) {
        return URI.create(url).getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handleMsg(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "");
                return;
            }
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            received.add(request);
            answer = answer(request);
        } catch (JSONException e) {
            answer = result(BAD_REQUEST, "bad json: " + e.getMessage(), null);
        }
        send(exchange, 200, answer.toString());
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        int msgType = request.optInt("msgType");
        JSONObject funcMsg = request.optJSONObject("funcMsg");
        if (funcMsg == null) funcMsg = new JSONObject();
        String[] signed = SIGNED_KEYS.get(msgType);
        if (signed == null) {
            return result(BAD_REQUEST, "unknown msgType " + msgType, null);
        }
        Map<String, Object> params = new HashMap<>();
        for (String key : TOP_KEYS) params.put(key, request.optString(key));
        for (String key : signed) params.put(key, funcMsg.optString(key));
        if (!SignUtils.sign(params, signKey).equals(request.optString("sign"))) {
            return result(SIGN_ERROR, "sign error", null);
        }

        String token = request.optString("openToken");
        JSONObject user = token.isEmpty() ? null : usersByToken.get(token);
        boolean needsUser = msgType == 261 || msgType == 5 || msgType == 274 || msgType == 266 || msgType == 275;
        if ((!token.isEmpty() && user == null) || (needsUser && user == null)) {
            return result(NEED_LOGIN, "login expired", null);
        }

        switch (msgType) {
            case 1:
                return certificate(request.optString("appId"), funcMsg.optInt("apcId"));
            case 270:
                return channelLogin(request, funcMsg);
            case 261:
                user.put("lastAuthTime", System.currentTimeMillis());
                return result(SUCCESS, "success", new JSONObject()
                        .put("authCode", "ac" + user.getInt("userId") + "-" + UUID.randomUUID().toString().replace("-", "")));
            case 274:
                return createOrder(user, funcMsg);
            case 266: {
                JSONObject order = orders.get(funcMsg.optString("orderNo"));
                if (order == null || !order.getString("openId").equals(user.getString("openId"))) {
                    return result(BAD_REQUEST, "unknown order " + funcMsg.optString("orderNo"), null);
                }
                order.put("paid", true);
                return result(SUCCESS, "success", null);
            }
            case 5:
                return playLimit(user);
            case 275:
                user.put("cpUserId", funcMsg.optInt("cpUserId"));
                user.put("registrationId", funcMsg.optString("registrationId"));
                return result(SUCCESS, "success", null);
            default: // 3 (event) and 4 (heartbeat) are only recorded
                return result(SUCCESS, "success", null);
        }
    }

    /** msgType 1: names this app's certificate file and issues it under /cert/. */
    private JSONObject certificate(String appId, int apcId) throws JSONException {
        String name = "oaid_" + appId + "_" + apcId + ".pem";
        String body = "issuer=game-server-stand-in;appId=" + appId + ";apcId=" + apcId + ";issued=" + System.currentTimeMillis();
        certificates.put(name, "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(body.getBytes(StandardCharsets.UTF_8))
                + "\n-----END CERTIFICATE-----\n");
        return result(SUCCESS, "success", new JSONObject()
                .put("oaidCertificateName", name)
                .put("oaidCertificateUrl", baseUrl() + "/cert/" + name));
    }

    /**
     * msgType 270: the channel payload (funcMsg.extend, e.g. {uid, AccessToken}) names the channel
     * user. The same uid gets the same platform user back, with a fresh openToken.
     */
    private JSONObject channelLogin(JSONObject request, JSONObject funcMsg) throws JSONException {
        JSONObject extend = funcMsg.optJSONObject("extend");
        String uid = extend == null ? "" : extend.optString("uid");
        if (uid.isEmpty()) {
            return result(BAD_REQUEST, "channel payload has no uid", null);
        }
        String channelKey = request.optInt("channelId") + ":" + uid;
        JSONObject user = usersByChannelUid.get(channelKey);
        if (user == null) {
            int userId = nextUserId.incrementAndGet();
            user = new JSONObject()
                    .put("userId", userId)
                    .put("openId", "o" + request.optString("appId") + "_" + userId)
                    .put("userName", "ch" + request.optInt("channelId") + "_" + uid)
                    .put("nickName", uid)
                    .put("mobile", "")
                    .put("identityType", 0)
                    .put("age", 0)
                    .put("pwdFlag", 0)
                    .put("regType", 5)
                    .put("behaveType", 0)
                    .put("createTime", System.currentTimeMillis());
            usersByChannelUid.put(channelKey, user);
        }
        String openToken = UUID.randomUUID().toString();
        user.put("openToken", openToken).put("channelUserInfo", extend);
        usersByToken.put(openToken, user);
        return result(SUCCESS, "success", new JSONObject(user.toString()));
    }

    /** msgType 274: a new order for the user; it stays unpaid until a 266 confirms it. */
    private JSONObject createOrder(JSONObject user, JSONObject funcMsg) throws JSONException {
        int seq = nextOrder.getAndIncrement();
        String platformOrderNo = "PO" + user.getInt("userId") + "_" + seq;
        JSONObject order = new JSONObject()
                .put("platformOrderNo", platformOrderNo)
                .put("centerOrderNo", "CO" + funcMsg.optString("appOrderNo") + "_" + seq)
                .put("orderAmount", funcMsg.optInt("orderAmount"))
                .put("openId", user.getString("openId"))
                .put("extraData", funcMsg.optString("expandData"))
                .put("product", new JSONObject().put("productId", funcMsg.optString("productId"))
                        .put("productName", funcMsg.optString("productName")))
                .put("createTime", System.currentTimeMillis())
                .put("paid", false);
        orders.put(platformOrderNo, order);
        return result(SUCCESS, "success", order);
    }

    /**
     * msgType 5: paid amounts of the user's orders today and this month, and seconds online since
     * the last auth and since the user was made.
     */
    private JSONObject playLimit(JSONObject user) throws JSONException {
        long now = System.currentTimeMillis();
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        java.time.LocalDate today = java.time.Instant.ofEpochMilli(now).atZone(zone).toLocalDate();
        int daily = 0, monthly = 0;
        for (JSONObject order : orders.values()) {
            if (!order.optBoolean("paid") || !order.getString("openId").equals(user.getString("openId"))) continue;
            java.time.LocalDate day = java.time.Instant.ofEpochMilli(order.getLong("createTime")).atZone(zone).toLocalDate();
            if (day.getYear() == today.getYear() && day.getMonth() == today.getMonth()) {
                monthly += order.getInt("orderAmount");
                if (day.equals(today)) daily += order.getInt("orderAmount");
            }
        }
        return result(SUCCESS, "success", new JSONObject()
                .put("dailyInfullAmount", daily)
                .put("monthInfullAmount", monthly)
                .put("onlineTime", (now - user.optLong("lastAuthTime", now)) / 1000)
                .put("gameTime", (now - user.getLong("createTime")) / 1000));
    }

    private void serveCertificate(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/cert/".length());
        String pem = certificates.get(name);
        send(exchange, pem == null ? 404 : 200, pem == null ? "" : pem);
    }

    private static JSONObject result(int ret, String msg, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret).put("msg", msg).putOpt("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 && body.startsWith("{") ? "application/json;charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
