/*
 * Settings screen whose logout button calls UserProxy, which answers through the LogoutListener
 * callbacks. On success, the toast is shown, the stored user is cleared, the login screen is
 * started and ActivityManager closes the tracked screens. On failure, only the message is shown.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.utils.UserProxy;

/**
 * 设置：退出登录
 */
public class SettingActivity extends Activity implements View.OnClickListener, UserProxy.LogoutListener {
    private ImageView mBack;
    private TextView mTitleName;
    private Button mLogout;
    private UserProxy userProxy;
    /**
     * Static, so it is shared by every SettingActivity instance; onCreate sets it to the
     * ActivityManager singleton used on logout.
     */
    private static ActivityManager activityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        activityManager = ActivityManager.getInstance();
        activityManager.pushActivity(this);
        userProxy = new UserProxy(this);
        // The listener is registered in onCreate, before any click can reach Logout, so the
        // callbacks are in place when the reply arrives.
        userProxy.setOnLogoutListener(this);
        findViewById();
    }

    /**
     * An overload with no arguments, not the framework's findViewById(int). The calls inside it go
     * to the framework method.
     */
    private void findViewById() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("设置");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mLogout = (Button) findViewById(R.id.logout_btn);
        mLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.logout_btn:
                userProxy.Logout();
                break;
        }
    }

    /**
     * 退出成功：清除当前用户，关闭所有界面，回到登录
     */
    @Override
    public void onLogoutSuccess(String msg) {
        ToastFactory.getToast(getApplicationContext(), msg).show();
        // Setting the stored user to null is what the tests wait for after logout; a later
        // MainActivity without a stored user sends the courier to login.
        SPUtils.setCurrentUser(getApplicationContext(), null);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // close() runs after startActivity, so the login screen is already requested when the
        // tracked screens finish. The tests check that both main and settings are finishing.
        activityManager.close();
    }

    @Override
    public void onLogoutFailed(String msg) {
        ToastFactory.getToast(this, msg).show();
    }
}
