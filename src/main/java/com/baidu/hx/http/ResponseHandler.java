package com.baidu.hx.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseHandler<T> {

    public static Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public abstract void onSuccess(T response);

    public abstract void onFail(final int statusCode, final String message);

    public abstract T parseResponse(String rawResponse);

    public void handleResponse(final HttpResult result) {

        final T response = parseResponse(result.result);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(response);
            }
        });
    }

    public void handleError(final HttpResult result) {
        final String message;

        if (!TextUtils.isEmpty(result.result)) {
            message = result.result;
        } else if (!TextUtils.isEmpty(result.errorMessage)) {
            message = result.errorMessage;
        } else {
            Exception e = result.exception;
            message = e == null ? "unknown error" : e.getMessage();
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFail(result.code, message);
            }
        });
    }

    public static abstract class JsonResponseHandler extends ResponseHandler<JSONObject> {

        @Override
        public JSONObject parseResponse(String rawResponse) {
            try {
                return new JSONObject(rawResponse);
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
            return null;
        }
    }
}
