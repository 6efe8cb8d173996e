/*
 * Runs an HTTP GET or POST on HttpExecutor as soon as a constructor is called; Builder only
 * collects settings and chooses the constructor. A POST body is either form-encoded params or a
 * JSON string, depending on whether params is null. A 200 or 204 status goes to handleResponse.
 * One redirect is followed per instance through the shared redirected flag. Other failures are
 * retried until the attempt count runs out, and then handleError is called on the worker thread.
 */
package com.baidu.hx.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    // 是否已跟随过一次重定向
    private boolean redirected = false;

    /**
     * Starts the request at once. A POST through this constructor sends params form-encoded with
     * an empty body; any method other than GET or POST does nothing.
     */
    public HttpRequest(HttpMethod2 method, String url, Map<String, String> params,
                       Map<String, String> headers, int retries, ResponseHandler listener) {
        switch (method) {
            case GET:
                sendRequest(url, params, headers, retries, listener);
                break;
            case POST:
                // An empty body is ignored when params is set; with null params,
                // TextUtils.isEmpty("") makes the body null.
                sendWithBody(url, params, "", headers, retries, listener);
                break;
            default:
                break;
        }
    }

    public HttpRequest(String url, String body, Map<String, String> headers, int retries, ResponseHandler listener) {
        sendWithBody(url, null, body, headers, retries, listener);
    }

    /**
     * Appends params without URL encoding, after "?" or after "&" if the URL already has a query.
     * For example, base "h/p" with {a=1, b=2} gives "h/p?a=1&b=2", in the map's key order. The
     * last character is cut off, which drops the trailing "&", or drops the lone "?" when the map
     * is empty, leaving the base unchanged.
     */
    private String buildUrl(String base, Map<String, String> params) {
        if (base != null && params != null) {
            String query = "";
            if (!base.contains("?")) {
                query += "?";
            } else {
                query += "&";
            }
            for (String key : params.keySet()) {
                query += key + "=" + params.get(key) + "&";
            }
            query = query.substring(0, query.length() - 1);
            base = base + query;
        }
        return base;
    }

    /**
     * Encodes each key and value as UTF-8 form data joined by "&". A null value makes URLEncoder
     * throw, and an empty map gives an empty string.
     */
    private String encodeParams(Map<String, String> params) {
        if (params != null) {
            StringBuilder encodedParams = new StringBuilder();
            boolean isFirst = true;
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!isFirst) encodedParams.append("&");
                    else isFirst = false;
                    encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    encodedParams.append("=");
                    encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                return encodedParams.toString();
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Params take priority: with params no Content-Type is chosen here, a non-empty body is sent
     * as UTF-8 JSON, and otherwise the result is null.
     */
    private String resolveContentType(Map<String, String> params, String body) {
        String contentType = null;
        if (params != null) {
            // 表单参数不指定 Content-Type
        } else if (!TextUtils.isEmpty(body)) {
            contentType = "application/json;charset=utf-8";
        }
        return contentType;
    }

    private String resolveBody(Map<String, String> params, String body) {
        if (params != null) {
            return encodeParams(params);
        } else if (!TextUtils.isEmpty(body)) {
            return body;
        }
        return null;
    }

    /**
     * retries counts total attempts: 1 gives a single try and 3 gives three, since each retry
     * passes one less. A redirect passes the unreduced count to the new location. Each retry or
     * redirect runs as a new task on the executor, not within the current call stack.
     */
    private void sendRequest(final String url, final Map<String, String> params,
                             final Map<String, String> headers,
                             final int retries,
                             final ResponseHandler handler) {
        final int retriesLeft = retries - 1;
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new HttpClient();
                HttpResult result = client.getRequest(buildUrl(url, params), headers);
                switch (result.code) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_NO_CONTENT:
                        if (handler != null) {
                            handler.handleResponse(result);
                        }
                        break;
                    default:
                        // The redirect check comes before the retry check, so a first redirect
                        // never uses up an attempt.
                        if (!redirected && HttpUtils.isRedirect(result.code)) {
                            redirected = true;
                            sendRequest(result.location, params, headers, retries, handler); // 重定向
                        } else if (retriesLeft > 0) {
                            sendRequest(url, params, headers, retriesLeft, handler);
                        } else {
                            if (handler != null) {
                                handler.handleError(result);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Same attempt, redirect and retry rules as sendRequest; the body and content type are worked
     * out again on every attempt.
     */
    private void sendWithBody(final String url, final Map<String, String> params, final String body,
                              final Map<String, String> headers,
                              final int retries,
                              final ResponseHandler handler) {
        final int retriesLeft = retries - 1;
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new HttpClient();
                String encodedBody = resolveBody(params, body);
                String contentType = resolveContentType(params, body);
                HttpResult result = client.postRequest(url, encodedBody, contentType, headers);
                switch (result.code) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_NO_CONTENT:
                        if (handler != null) {
                            handler.handleResponse(result);
                        }
                        break;
                    default:
                        if (!redirected && HttpUtils.isRedirect(result.code)) {
                            // 重定向
                            redirected = true;
                            sendWithBody(result.location, params, body, headers, retries, handler);
                        } else if (retriesLeft > 0) {
                            sendWithBody(url, params, body, headers, retriesLeft, handler);
                        } else {
                            if (handler != null) {
                                handler.handleError(result);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * retries defaults to 1, a single attempt. params has no setter here, so it stays null when
     * execute runs.
     */
    public static class Builder {
        private String url;
        private Map<String, String> params;
        private HttpMethod2 method;
        private Map<String, String> headers;
        private ResponseHandler listener;
        private String body;
        private int retries = 1;

        public Builder(HttpMethod2 method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder setListener(ResponseHandler listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder retryCount(int retries) {
            this.retries = retries;
            return this;
        }


        /**
         * A POST with null params takes the body constructor, so a non-empty body goes out as
         * JSON. Every other method goes through the method constructor.
         */
        public void execute() {
            if (method == HttpMethod2.POST && params == null) {
                new HttpRequest(url, body, headers, retries, listener);
            } else {
                new HttpRequest(method, url, params, headers, retries, listener);
            }
        }
    }
}
