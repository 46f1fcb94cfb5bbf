/*
 * Creates a short-duration Toast without showing it; the caller calls show().
 */
package com.h2y.android.delivery2.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 生成短时提示
 */
public class ToastFactory {

    public static Toast getToast(Context context, String msg) {
        return Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    }
}
