package com.h2y.android.delivery2.utils.http;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.h2y.android.delivery2.model.FailMessage;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.view.MyApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

/**
 * 自定义HttpResponseHandler，可以根据Handler.what的值，获得对应的实体
 */
public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private Handler handler;

    // 响应体解析成的实体类型
    private Type type;
    // what[0]：成功时的what；what[1]：失败时的what
    private int[] what = new int[2];

    // 是否有失败时的what，没有则失败时弹出提示
    private boolean hasFailureWhat = true;

    /**
     * A single `what` means there is no failure `what`, so `hasFailureWhat` is cleared and failures
     * show a toast instead of sending a message. `what[1]` stays 0 and is never sent.
     */
    public MyAsyncHttpResponseHandler(Handler handler, Type type, int what) {
        this.handler = handler;
        this.type = type;
        this.what[0] = what;
        hasFailureWhat = false;
    }

    /**
     * `hasFailureWhat` stays true, so the array needs at least two entries. `what[1]` is read on
     * every failure. The array reference is kept as given.
     */
    public MyAsyncHttpResponseHandler(Handler handler, Type type, int[] what) {
        this.handler = handler;
        this.type = type;
        this.what = what;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Message message = handler.obtainMessage();
        // Only 200 is parsed as success. Any other code passed to `onSuccess`, such as 204, takes
        // the failure path.
        if (statusCode == 200) {
            // The body is decoded with the platform default charset before Gson parses it into
            // `type`.
            message.obj = new Gson().fromJson(new String(responseBody), type);
            message.what = what[0];
            handler.sendMessage(message);
        } else {
            //不成功返回的状态码情况
            if (hasFailureWhat) {
                message.what = what[1];
                message.obj = new FailMessage(responseBody != null ? new String(responseBody) : "", statusCode);
                handler.sendMessage(message);
            }else{
                ToastFactory.getToast(MyApplication.getInstance(), "网络错误，请稍后再试").show();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        //网络连接失败的情况
        if(hasFailureWhat){
            Message message = handler.obtainMessage();
            message.what = what[1];
            // The body can be null here, so an empty string is sent in its place.
            message.obj = new FailMessage(responseBody != null ? new String(responseBody) : "", statusCode);
            handler.sendMessage(message);
        }else{
            ToastFactory.getToast(MyApplication.getInstance(), "网络错误，请稍后再试").show();
        }
    }
}
