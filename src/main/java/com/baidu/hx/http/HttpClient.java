package com.baidu.hx.http;

import android.text.TextUtils;

import com.lanrelor.reunion.utils.ReunionLog;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HttpClient {

    public final HttpResult toErrorResult(final Exception e) {
        HttpResult result = new HttpResult();
        result.exception = e;
        result.errorMessage = e.getMessage();
        return result;
    }

    public HttpResult postRequest(String url, String requestBody, String bodyType, Map<String, String> headerMap) {
        BufferedWriter out = null;
        try {
            HttpURLConnection conn = openConnection(url, "POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            if (!TextUtils.isEmpty(bodyType)) {
                conn.setRequestProperty("Content-Type", bodyType);
            }

            if (headerMap != null) {
                setHeaders(conn, headerMap);
            }

            conn.connect();

            if (!TextUtils.isEmpty(requestBody)) {
                out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                out.write(requestBody);
                out.flush();
            }
            return readResponse(conn);
        } catch (Exception e) {
            return toErrorResult(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ReunionLog.printStackTrace(e);
                }
            }
        }
    }

    public HttpResult getRequest(String url, Map<String, String> headerMap) {
        try {
            HttpURLConnection conn = openConnection(url, "GET");

            if (headerMap != null) {
                setHeaders(conn, headerMap);
            }

            conn.connect();
            return readResponse(conn);
        } catch (Exception e) {
            return toErrorResult(e);
        }
    }

    public final HttpResult readResponse(HttpURLConnection conn) {
        HttpResult result = new HttpResult();
        try {

            result.code = conn.getResponseCode();

            if (HttpUtils.isRedirect(result.code)) {
                result.location = HttpUtils.getRedirectUrl(conn, conn.getURL().toString());
            }

            conn.getContentLength();
            if (result.code < 400) {
                result.result = HttpUtils.readStream(conn.getInputStream());
            } else {
                result.errorMessage = HttpUtils.readStream(conn.getErrorStream());
            }
        } catch (IOException e) {
            return toErrorResult(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    public final HttpURLConnection openConnection(String urlStr, String method) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(method);
        conn.setUseCaches(false);
        conn.setConnectTimeout(5 * 1000);
        conn.setReadTimeout(10 * 1000);
        if (method.equals("POST")) {
            conn.setDoOutput(true);
        }
        return conn;
    }

    public final void setHeaders(HttpURLConnection conn, Map<String, String> headerMap) {
        if (headerMap != null) {
            Set<String> set = headerMap.keySet();
            for (String key : set) {
                conn.setRequestProperty(key, headerMap.get(key));
            }
        }
    }
}
