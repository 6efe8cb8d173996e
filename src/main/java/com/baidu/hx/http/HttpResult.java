package com.baidu.hx.http;

import java.util.Locale;

public class HttpResult {

    public int code;

    public String result;

    public String errorMessage;

    public Exception exception;

    public String location;

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "code:%d\nresult:%s\nlocation:%s\nerrorMsg:%s\nexception:%s",
                code,
                result,
                location,
                errorMessage,
                exception == null ? "" : exception.getMessage());
    }
}
