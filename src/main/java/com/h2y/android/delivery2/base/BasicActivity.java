package com.h2y.android.delivery2.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

/**
 * base activity that registers itself with the shared activity stack
 */
public class BasicActivity extends Activity
{

    /**
     * Shared by all activities; it is set on the first onCreate, so static methods that use it
     * directly need one activity to have been created.
     */
    private static ActivityManager activityManager;

    /**
     * whether the activity should be recreated on its next resume
     */
    private static boolean isRefresh = false;

    /**
     * whether the flag about auto login is true
     */
    protected static boolean isAutoLogin = false;

    /**
     * Bound to the main looper so showMsg can be called from any thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activityManager = ActivityManager.getInstance();
        // Every subclass that calls super.onCreate is pushed onto the shared stack.
        activityManager.pushActivity(this);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (isRefresh)
        {
            // Runs onCreate again on this same instance, which also pushes it onto the stack once
            // more; the flag is cleared after so only one activity refreshes.
            this.onCreate(null);
            isRefresh = false;
        }
    }

    /**
     * go back to the given activity and set the auto login flag
     * @param clazz
     * @param isAutoLogin
     *          whether the auto login flag is true
     */
    public static void backToAndAutoLogin(Class<?> clazz, boolean isAutoLogin)
    {
        activityManager.backTo(clazz);

        BasicActivity.isAutoLogin = isAutoLogin;
    }

    /**
     * go back to the given activity
     * @param clazz
     * @param isRefresh
     *          whether the activity is recreated on its next resume
     */
    public static void backTo(Class<?> clazz, boolean isRefresh)
    {
        activityManager.backTo(clazz);
        // The flag is set after backTo returns, so the activity that resumes next sees it and
        // recreates itself.
        BasicActivity.isRefresh = isRefresh;
    }

    /**
     * back to the main page
     * @param clazz
     * @param requestCode
     */
    public static void backToMainActivity(Class<?> clazz, int requestCode)
    {
        activityManager.backToMainActivity(clazz, requestCode);
    }

    /**
     * go back to the given activity and show a message
     * @param clazz
     * @param resId
     *          string resource ID of the message to show
     */
    public static void backTo(Context context, Class<?> clazz, int resId)
    {
        activityManager.backTo(clazz);
        // The message is posted after going back, so the toast shows over the activity returned
        // to.
        showMsg(context, resId);
    }

    /**
     * show a string resource as a toast on the main thread
     * @param context
     * @param resId
     */
    public static void showMsg(final Context context, final int resId)
    {

        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back pops this activity from the stack before the default handling finishes it.
                activityManager.popActivity(this);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * remove an activity from the activity stack
     * @param activity
     */
    protected void popActivity(Activity activity)
    {
        activityManager.popActivity(activity);
    }

    /**
     * close method of activity management
     */
    protected void closeActivity()
    {
        activityManager.close();
    }

    public static ActivityManager getActivityManager()
    {
        if (activityManager == null)
        {
            activityManager = ActivityManager.getInstance();
        }
        return activityManager;
    }

    public static void setActivityManager(ActivityManager activityManager)
    {
        BasicActivity.activityManager = activityManager;
    }

    /**
     * determine whether the given activity is on top of the stack
     * @param clazz
     * @return
     */
    public static boolean isActivityOnTop(Class<?> clazz)
    {
        return isActivityOnTop(clazz.getName());
    }

    public static boolean isActivityOnTop(String className)
    {
        Activity mActivity = activityManager.peepActivity();
        // Compares package plus local class name to the given name ignoring case, e.g. "com.x" and
        // "view.Main" make "com.x.view.Main"; an empty stack gives false.
        if (mActivity != null && (mActivity.getPackageName() + "." + mActivity.getLocalClassName()).equalsIgnoreCase(className))
        {
            return true;
        }
        return false;
    }

    public static void popActivity()
    {
        // Pops without naming an activity; what is removed is decided by the manager.
        activityManager.popActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
