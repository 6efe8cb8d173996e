/*
 * Stand-in for the Orion report server (the event-collection back end of BokeOrion), which is not
 * part of this project. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver):
 *   GET  /api/v1/config        -> {"ip": caller's address, "serverTime": now in ms}
 *   POST /api/v3/report[/de]   -> body {"appId", "data"}: data is inflated (Base64 of zlib, the
 *                                 format of CompressUtil), the event is kept, answer {"code":0}.
 * It holds the private key matching RSAUtil's public key, to decrypt encrypted event fields.
 * It can be told to fail the report endpoints, as down (HTTP 503) or with an error answer.
 * Point ReportUrls.baseUrl at baseUrl() to use it.
 */
package com.dallatro.orion.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Inflater;

import javax.crypto.Cipher;

public class ReportServer {

    /** How the report endpoints answer. */
    public enum Mode {
        /** Keep the event and answer {"code":0}. */
        OK,
        /** Answer HTTP 503 with no body, as a server that is down. */
        DOWN,
        /** Answer HTTP 200 with {"code":500,"msg":...}: an error reply. */
        ERROR
    }

    /** PKCS#8 DER (Base64) of the private key matching RSAUtil.PUBLIC_KEY. */
    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQC1tGelz5bDyqDF1M6BPhbz/UJ+4pcvwuYtg5g+kewBtCvNt4Bl8kYC06gaVicyHxdJdBX1HXtBbsgGZKSHMXL4Z8DY86JfgIYf0YyjaTFWZLQ8TF8+uCl4NYiuB8UtSYaU8cyfxqW0X8zr0ka/4qsohhzJNpVyt/svCMj+XOin7zAsWbu4KB/oIuE2H/ihsTd9d91xpniEznXq5QZFSVE7M0tfH+ZGzDl+Os5ra1HJUZ+HGSVTfEv0hwyGw/2eRWQgt5gFxeF17kyKncu8m/GxYzpQUMBICGwG6EZJmE5Xxa7ng71DhaUw+iRRQbVXYsQm5UZy96u49kDRFat+pJ2XAgMBAAECggEABRVANlnm9HXdUYDGgMRlN/tvD3BJ8m1tVaXyGFiqACeIzNRupGtxR0Wh1OVxa0GGET6iGUfzLr1pSGSAWxfTCN0+KSjc80xRHuAUeG3KPN8hpkjXUUCC8yNBk5IRaKw/NjjIFKAl+onDiG/1crYQkQL6GIGND2HThllPO25gmRytBBBbS6jiqwaktWcrQ5XbE1prOKrkoJnxogi998YB0C3O2VdOxFSsv9ALpm2PFiIxYbLbGvSu6QXVpNPEgmC9GFRCMUm5++8rR/Xro+/Ga+8X3/78SLEYCG7eWsWqM801eJqDjI+UEpY1OX0nS7p5onKr1giHPrrXlxCNZkMhAQKBgQDxDcjka9w2oTJdCPyEHKcKazcSaLf3w1rE2S3xMN0L/XS2N35HS1X9PjtgXOAbX9QcAsve2IULt4YTj5GZUIN9jHIHEDDApoTUx5QRQZb/4O1TQZb7L8Hbf6CQwO5+aGSEU+SQnbIK1tRqMMC4U7h4jTV6j0qv4UTisFR7J6Mk4QKBgQDA+JRIHzcbL6t63FpJIIgJJ9PjvQvsz80ejBPM9Jbe6Iatei5cAd63/ioj+8G9EIC/HDFsBbNoB3cyrsLeU1rUXtWw8+sPQ22sYvyQs+LqmAWpX1C5aRKExZ5EStknDLE7o3MHKxGDVetK1SP5Wo0PhVmlz1S9wuvgj7L5ZUSZdwKBgQDXZw0EaQngW01I65XSbFQsMECHF8KFCTGcQ8IVDCgK5dMcXRxfkwdlA+5FHtk4PPqqiSkqmmrRXI7X/ewKh3Lohs8CVspp7KM4DJvYi7bmMlWAl1TWYwelIDgYAf9cP+bKhLjzLaeCnhQ0TBp63H00ZGLMgS0pW3CV7SGg53uWoQKBgC+vfd0QsaprLkHvH/SAMH2qtObLOZ4sf7CzxtTYAExXQ6isz7X21FW9XiaEOQ0Cff479k6OXhYv+hmxLACKsqBWSxIuRIECFaEK2QTdHw7/wC5pmmYm++eJeiHAKUdIEKf/LRaxYuOEoN9eKkSdRsx2FIAv6u31tBpLCFwu1TPjAoGBALtJtcCu2oLvHVaSdWMnzqo7JIg25p0WNt8YPfvfBwf2E4c8BjbKU9CMnDJ4N7gcpnJij7LLqeJV+6PD+/Ho1J/i6QCOpbhOyoTIcEliQV2uHFUZLIx90jVYkoikhMu20g++ETpaTfim2GEQwIY6F4qa+rGYPmMhlR/1G4JK2mSf";

    private final HttpServer server;
    private final List<JSONObject> events = new ArrayList<>();
    private final AtomicInteger refused = new AtomicInteger();
    private volatile Mode mode = Mode.OK;
    private volatile long lastServerTime;

    /**
     * Binds 127.0.0.1 on port (0 picks a free one) and starts serving.
     */
    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/config", this::config);
        server.createContext("/api/v3/report", this::report);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** The serverTime of the last config answer (0 before any). */
    public long lastServerTime() {
        return lastServerTime;
    }

    /** Report requests refused (mode DOWN or ERROR) so far. */
    public int refusedCount() {
        return refused.get();
    }

    /** Copies of the kept events, in arrival order. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** The kept events named eventName, in arrival order. */
    public synchronized List<JSONObject> events(String eventName) {
        List<JSONObject> named = new ArrayList<>();
        for (JSONObject event : events) {
            if (eventName.equals(event.optString("eventName"))) {
                named.add(event);
            }
        }
        return named;
    }

    /**
     * Decrypts a field that RSAUtil encrypted (Base64 cipher text) back to its text.
     */
    public static String decrypt(String cipherText) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    /**
     * Inflates CompressUtil's format: Base64 of zlib-deflated UTF-8 text.
     */
    public static String inflate(String data) throws Exception {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(Base64.getDecoder().decode(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && inflater.needsInput()) {
                    throw new IllegalArgumentException("truncated zlib data");
                }
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            inflater.end();
        }
    }

    private void config(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        try {
            lastServerTime = System.currentTimeMillis();
            JSONObject body = new JSONObject()
                    .put("ip", exchange.getRemoteAddress().getAddress().getHostAddress())
                    .put("serverTime", lastServerTime);
            answer(exchange, 200, body.toString());
        } catch (Exception e) {
            answer(exchange, 500, "");
        }
    }

    private void report(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod())
                || !(path.equals("/api/v3/report") || path.equals("/api/v3/report/de"))) {
            answer(exchange, 404, "");
            return;
        }
        String body = read(exchange.getRequestBody());
        Mode current = mode;
        if (current != Mode.OK) {
            refused.incrementAndGet();
            answer(exchange, current == Mode.DOWN ? 503 : 200,
                    current == Mode.DOWN ? "" : "{\"code\":500,\"msg\":\"report server error\"}");
            return;
        }
        JSONObject event;
        try {
            JSONObject request = new JSONObject(body);
            event = new JSONObject(inflate(request.getString("data")));
        } catch (Exception e) {
            answer(exchange, 200, "{\"code\":400,\"msg\":\"bad data\"}");
            return;
        }
        synchronized (this) {
            events.add(event);
        }
        answer(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
