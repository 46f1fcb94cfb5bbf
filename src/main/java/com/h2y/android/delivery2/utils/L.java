/*
 * Writes debug messages to the Android log under one fixed tag, optionally followed by an object's
 * string form.
 */
package com.h2y.android.delivery2.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class L {

    private static final String TAG = "delivery";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * msg 后接对象的文字，例如 d("qwer==", 3) 记为 "qwer==3"
     */
    public static void d(String msg, Object obj) {
        // String concatenation prints a null obj as "null".
        Log.d(TAG, msg + obj);
    }
}
