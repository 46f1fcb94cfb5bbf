/*
 * Checks form input: one method warns with a toast when a field is blank, and the other matches a
 * mobile-number pattern.
 */
package com.h2y.android.delivery2.utils;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * 输入检查
 */
public class UtilTools {

    /**
     * 输入框为空（或只有空白）时提示 "label不能为空" 并返回 true
     */
    public static boolean isEmpty(EditText editText, String label) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            ToastFactory.getToast(editText.getContext(), label + "不能为空").show();
            return true;
        }
        return false;
    }

    /**
     * 是否是手机号：1 开头、第二位 3-9 的 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit. "13812345678" passes, "12812345678" fails on its
        // second digit, and "+8613812345678" fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
