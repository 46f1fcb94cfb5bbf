/*
 * Writes info messages to the system log under one fixed tag, through a shared instance created on
 * first use.
 */
package com.h2y.android.delivery2.utils;

import android.util.Log;

/**
 * 自定义控件用的日志
 */
public class AdLog {

    private static final String TAG = "AdLog";

    private static AdLog instance;

    public static AdLog clog() {
        if (instance == null) {
            instance = new AdLog();
        }
        return instance;
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }
}
