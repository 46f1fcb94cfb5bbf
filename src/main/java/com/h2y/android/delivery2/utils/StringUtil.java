/*
 * Tests whether a whole string is one or more digits; null gives false.
 */
package com.h2y.android.delivery2.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 是否全部由数字组成（空串不算）
     */
    public static boolean IsNumber(String str) {
        return str != null && str.matches("\\d+");
    }
}
