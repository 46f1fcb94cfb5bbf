/*
 * Keeps a process-wide stack of open activities, so code can close the top screen, unwind to a
 * given screen, close everything, or send the user back to login when the session has expired.
 * Screens push themselves. Each pop both finishes the activity and drops it from the stack, so the
 * stack and the screens move together. The single instance is created on first access.
 */
package com.h2y.android.delivery2.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.view.LoginActivity;
import com.h2y.android.delivery2.view.MyApplication;

import java.util.Stack;

/**
 * 已打开的 Activity 栈（单例）。各界面在 onCreate 时 pushActivity 自己。
 */
public class ActivityManager {

    private static ActivityManager instance;

    /**
     * Newest at the end; lastElement is the top.
     */
    private Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 入栈
     */
    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 关闭指定的 Activity 并出栈
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            // Stack.remove(Object) drops only the first matching entry, so an activity pushed
            // twice stays listed once.
            activityStack.remove(activity);
        }
    }

    /**
     * 关闭栈顶的 Activity 并出栈
     */
    public void popActivity() {
        popActivity(peepActivity());
    }

    /**
     * 栈顶的 Activity，栈为空时为 null
     */
    public Activity peepActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * 关闭 clazz 之上的所有 Activity，回到 clazz
     */
    public void backTo(Class<?> clazz) {
        Activity activity = peepActivity();
        // If clazz is not on the stack, this loop finishes every activity and leaves the stack
        // empty.
        while (activity != null && !activity.getClass().equals(clazz)) {
            popActivity(activity);
            activity = peepActivity();
        }
    }

    /**
     * 回到主页：主页在栈中时回到它；不在时由当前界面以 requestCode 打开它
     */
    public void backToMainActivity(Class<?> clazz, int requestCode) {
        // Checked first so that backTo cannot empty the stack when the main screen is absent.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(clazz)) {
                backTo(clazz);
                return;
            }
        }
        Activity top = peepActivity();
        if (top != null) {
            // The result comes back to the current top activity under requestCode. With an empty
            // stack nothing opens.
            top.startActivityForResult(new Intent(top, clazz), requestCode);
        }
    }

    /**
     * 关闭所有 Activity
     */
    public void close() {
        while (!activityStack.isEmpty()) {
            popActivity(activityStack.lastElement());
        }
    }

    /**
     * 登录已失效 (HTTP 401)：清除保存的用户，关闭所有界面，打开登录页
     */
    public void failureToken() {
        Context context = MyApplication.getInstance();
        SPUtils.setCurrentUser(context, null);
        // Closing first leaves login as the only screen. The two flags are needed because an
        // application context starts it outside any activity task.
        close();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ToastFactory.getToast(context, "登录已过期，请重新登录").show();
    }
}
