/*
 * Pairs a failed response's body with its status code. Only the code has a getter, so the body is
 * never read back here.
 */
package com.h2y.android.delivery2.model;

/**
 * 请求失败时交给 Handler 的内容：响应体和 HTTP 状态码 (401 表示登录已失效)
 */
public class FailMessage {
    private String body;
    private int statusCode;

    public FailMessage(String body, int statusCode) {
        this.body = body;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
