/*
 * Requests the latest-release JSON over HTTP and passes each stage to a VersionCheckCallback in
 * the order the client reports them. The order is start, then success or failure, then finish.
 */
package com.h2y.android.delivery2.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import im.fir.sdk.VersionCheckCallback;

/**
 * 版本检查：向更新服务取最新版本的 JSON (name, version, changelog, install_url)，结果交给回调
 */
public class UpdateManager {

    private static final String LATEST_RELEASE_URL = "http://update.delivery.example:90/api/v1/latest_release";

    static AsyncHttpClient client = new AsyncHttpClient();

    public static void checkFir(final VersionCheckCallback callback) {
        client.get(LATEST_RELEASE_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform's default charset, and the callback does
                // the parsing.
                callback.onSuccess(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The callback accepts only Exception, so any other Throwable is wrapped in one.
                // Non-success HTTP statuses also arrive here.
                callback.onFail(error instanceof Exception ? (Exception) error : new Exception(error));
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }
}
