/*
 * Stores the logged-in User as a single Gson JSON string in private SharedPreferences.
 * getCurrentUser reads that string back into a User. An absent key means nobody is logged in, and
 * saving null removes the key.
 */
package com.h2y.android.delivery2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.h2y.android.delivery2.model.User;

/**
 * 当前登录用户的保存：User 以 Gson 的 JSON 存在 SharedPreferences 里
 */
public class SPUtils {

    private static final String FILE_NAME = "user";
    private static final String KEY_CURRENT_USER = "current_user";

    /**
     * 当前用户，没有登录时为 null
     */
    public static User getCurrentUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(KEY_CURRENT_USER, null);
        if (json == null) {
            return null;
        }
        // The JSON is parsed each time this is called, so every call returns a new User object.
        return new Gson().fromJson(json, User.class);
    }

    /**
     * 保存当前用户；user 为 null 时清除（退出登录）
     */
    public static void setCurrentUser(Context context, User user) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (user == null) {
            editor.remove(KEY_CURRENT_USER);
        } else {
            editor.putString(KEY_CURRENT_USER, new Gson().toJson(user));
        }
        // commit writes to disk synchronously on the calling thread before returning.
        editor.commit();
    }
}
