package com.baidu.hx.http;

public enum HttpMethod2 {
    POST,
    GET
}
