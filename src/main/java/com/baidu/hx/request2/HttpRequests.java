/*
 * Sends HTTP requests to the report endpoints in two ways: a blocking GET for the config JSON, and
 * asynchronous JSON POSTs to the report URL. fetchJsonSync parks the caller on a one-count latch
 * until either callback fires, then parses the text it collected. The POST path reports success
 * only when the reply's code field is 0. Any other code, along with the msg field, goes to the
 * caller's onFail.
 */
package com.baidu.hx.request2;

import android.text.TextUtils;

import com.baidu.hx.logging.Logger;
import com.baidu.hx.message2.RequestMessage;
import com.baidu.hx.report2.ReportUrls;
import com.baidu.hx.http.HttpMethod2;
import com.baidu.hx.http.HttpRequest;
import com.baidu.hx.http.ResponseHandler;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class HttpRequests {

    /**
     * Returns null when the request fails, the body is empty, or parsing throws. The latch wait
     * has no timeout, so it blocks until HttpRequest invokes a callback.
     */
    public static JSONObject fetchJsonSync() {
        final StringBuilder builder = new StringBuilder();
        JSONObject result = null;
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            new HttpRequest.Builder(HttpMethod2.GET, ReportUrls.getConfigUrl())
                    .setListener(new ResponseHandler.JsonResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                // The JSON is stored as text in a final StringBuilder because the
                                // anonymous handler can only capture effectively final locals; it
                                // is reparsed after the wait.
                                builder.append(jsonObject);
                            }

                            latch.countDown();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            latch.countDown();
                        }
                    })
                    .execute();

            latch.await();

            if (!TextUtils.isEmpty(builder)) {
                result = new JSONObject(builder.toString());
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return result;
    }

    public static void sendJson(String json, ResponseHandler listener) {
        postJsonToUrl(ReportUrls.getReportUrl(), json, 0, listener);
    }

    /**
     * A null message returns silently. If toJson throws, the error is logged and the listener is
     * never called.
     */
    public static void sendJson(RequestMessage requestMessage, ResponseHandler listener) {
        if (requestMessage == null) {
            return;
        }

        try {
            String json = requestMessage.toJson();
            String url = ReportUrls.getReportUrl();
            postJsonToUrl(url, json, 0, listener);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * An empty url or json returns without notifying the listener.
     */
    public static void postJsonToUrl(String url, String json, int retryCount,
                                     final ResponseHandler listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(json)) {
            return;
        }
        try {
            new HttpRequest.Builder(HttpMethod2.POST, url)
                    .setBody(json)
                    .retryCount(retryCount)
                    .setListener(new ResponseHandler.JsonResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if (listener == null) {
                                return;
                            }

                            if (jsonObject == null) {
                                listener.onFail(-1, "response jsonObject is null.");
                                return;
                            }

                            // Example: {"code":0} reaches onSuccess. {"code":5,"msg":"x"} becomes
                            // onFail(5, "x"). A reply without code gives -1, and a missing msg
                            // gives "", so it becomes onFail(-1, "").
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                listener.onSuccess(jsonObject);
                            } else {
                                String msg = jsonObject.optString("msg");
                                listener.onFail(code, msg);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (listener == null) {
                                return;
                            }

                            listener.onFail(errorCode, errorMsg);
                        }
                    })
                    .execute();
        } catch (Exception e) {
            Logger.logException(e);
        }

    }
}
