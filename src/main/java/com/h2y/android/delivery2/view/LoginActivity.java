/*
 * Logs a courier in with a phone number and a one-time code, either SMS (type 1) or voice (type
 * 2). Requests go through UserProxy, whose replies come back to the four listener methods this
 * activity registers in onCreate. An SMS receiver pulls a six-digit code from incoming messages
 * and fills the code field. Phone numbers that log in are saved newest first in the "network_url"
 * preferences and offered again as suggestions. On success the user is stored through SPUtils,
 * push is resumed and MainActivity is started.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.entity.Ray;
import com.h2y.android.delivery2.model.User;
import com.h2y.android.delivery2.receiver.SMSBroadcastReceiver;
import com.h2y.android.delivery2.utils.Dialogutil;
import com.h2y.android.delivery2.utils.SPUtils;
import com.h2y.android.delivery2.utils.StringUtil;
import com.h2y.android.delivery2.utils.TimeCountUtil;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.utils.UserProxy;
import com.h2y.android.delivery2.utils.UtilTools;

/**
 * 登录
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener, UserProxy.ILoginListener,
        UserProxy.ILoginCodeListener, SMSBroadcastReceiver.MessageListener {
    private Button mLoginBtn;
    private Button mGetCodeBtn;
    private EditText mCodeEt;
    private AutoCompleteTextView mPhoneEt;
    private TextView mRegisteredTv, getCode_vioce;
    private SMSBroadcastReceiver receiver;
    private LinearLayout ll_login;
    /**
     * Performs the code and login requests. Results arrive asynchronously through the callbacks
     * below.
     */
    UserProxy userProxy;
    /**
     * Static, so every LoginActivity instance shares it. onCreate assigns it and onBackPressed
     * uses it.
     */
    private static ActivityManager activityManager;
    private boolean canGetCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userProxy = new UserProxy(this);
        // Both listeners are set before the views are bound, so no click can start a request that
        // would have nowhere to report back.
        userProxy.setOnLoginCodeListener(this);
        userProxy.setOnLoginListener(this);
        // Registered on the application context, so unRegisterReceiver must remove it from that
        // same context.
        registerReceiver();
        activityManager = ActivityManager.getInstance();
        activityManager.pushActivity(this);
        findViewById();
    }

    private void findViewById() {

        mPhoneEt = (AutoCompleteTextView) findViewById(R.id.phone_et);
        mPhoneEt.setOnClickListener(this);
        mCodeEt = (EditText) findViewById(R.id.code_et);
        mGetCodeBtn = (Button) findViewById(R.id.getCode_btn);
        mGetCodeBtn.setOnClickListener(this);
        mRegisteredTv = (TextView) findViewById(R.id.registered_tv);
        mRegisteredTv.setOnClickListener(this);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        ll_login.setOnClickListener(this);
        getCode_vioce = (TextView) findViewById(R.id.getCode_vioce);
        getCode_vioce.setOnClickListener(this);
    }

    // 注册短信广播
    private void registerReceiver() {

        receiver = new SMSBroadcastReceiver();
        receiver.setOnReceivedMessageListener(this);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        getApplicationContext().registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.ll_login:
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Tapping the background hides the soft keyboard.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            break;
        case R.id.phone_et:
            // Rebuilds the suggestions on every tap, so numbers saved since the last tap appear.
            initAutoComplete("history", mPhoneEt);
            break;
        case R.id.getCode_btn:
            // Type 1 is the SMS code and type 2 (getCode_vioce) the voice code.
            getCode(1);
            break;
        case R.id.login_btn:
            // Only a well-formed number enters the history.
            if (UtilTools.isMobileNO(mPhoneEt.getText().toString())) {
                // The number is saved before Login checks the code field, so it enters the history
                // even if the login then fails.
                saveHistory("history", mPhoneEt);
            }
            Login();
            break;
        case R.id.registered_tv:
            Intent intent = new Intent(this, RegisteredActivity.class);
            startActivity(intent);
            break;
        case R.id.getCode_vioce:
            getCode(2);
            break;
        default:
            break;
        }
    }

    // 显示手机号码下拉框
    private void initAutoComplete(String field, AutoCompleteTextView PhoneEt) {
        // History is a comma-joined string, newest first; an empty preference offers no rows.
        SharedPreferences sp = getSharedPreferences("network_url", Activity.MODE_PRIVATE);
        String longNames = sp.getString("history", "");
        final String[] hisArrays = longNames.isEmpty() ? new String[0] : longNames.split(",");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, hisArrays);
        // Only the ten newest entries are kept; with twelve stored numbers, items 0–9 are copied
        // and the two oldest are dropped.
        if (hisArrays.length > 10) {
            String[] newArrays = new String[10];
            System.arraycopy(hisArrays, 0, newArrays, 0, 10);
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                    newArrays);
        }
        PhoneEt.setAdapter(adapter);
        // The drop-down is 170 pixels tall, and with a threshold of 1 filtering starts after one
        // typed character.
        PhoneEt.setDropDownHeight(170);
        PhoneEt.setThreshold(1);
        PhoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 获得焦点时显示历史号码
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (hasFocus) {
                    // The list opens on focus even before anything is typed.
                    view.showDropDown();
                }
            }
        });
    }

    // 保存登录的手机号码
    private void saveHistory(String field, AutoCompleteTextView PhoneEt) {
        String text = PhoneEt.getText().toString();
        SharedPreferences sp = getSharedPreferences("network_url", Activity.MODE_PRIVATE);
        String longhistory = sp.getString(field, "");
        // Skips a number already present with its trailing comma. Otherwise it is put in front, so
        // "139…" added to "138…," gives "139…,138…,".
        if (!longhistory.contains(text + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, text + ",");
            sp.edit().putString("history", sb.toString()).commit();
        }
    }

    // 获取登录验证码
    private void getCode(int type) {
        String mobile = mPhoneEt.getText().toString();
        // A code is requested only when UtilTools.isEmpty returns false and isMobileNO accepts the
        // number; a badly formed number only gets a toast.
        if (UtilTools.isEmpty(mPhoneEt, "手机号") == false) {
            if (UtilTools.isMobileNO(mobile) == false) {
                ToastFactory.getToast(getApplicationContext(), "手机格式不正确").show();
            }
            else {
                userProxy.LoginCode(mobile, type);
            }
        }
    }

    // 登录信息
    private void Login() {
        String mobile = mPhoneEt.getText().toString();
        String verifycode = mCodeEt.getText().toString();
        // The phone, then the code, then the phone format are checked in that order, and a request
        // is sent only when all three pass.
        if (UtilTools.isEmpty(mPhoneEt, "手机号") == false) {
            if (UtilTools.isEmpty(mCodeEt, "验证码") == false) {
                if (UtilTools.isMobileNO(mobile) == false) {
                    ToastFactory.getToast(getApplicationContext(), "手机格式不正确").show();
                }
                else {
                    userProxy.Login(mobile, verifycode);
                }
            }
        }
    }

    // 登录成功
    @Override
    public void onLoginSuccess(int work_status, String mobile, String real_name, String token) {
        ToastFactory.getToast(this, "恭喜您！登录成功").show();
        // Closes the progress dialog before storing the user and leaving this screen.
        Dialogutil.closeProgressDialog();
        setResult(Activity.RESULT_OK);
        User u = new User();
        u.setMobile(mobile);
        u.setAuthentication_token(token);
        u.setReal_name(real_name);
        u.setWork_status(work_status);
        // The user is stored with the coordinates currently held in Ray's static fields.
        u.setLatitude(Ray.LATITUDE);
        u.setLongitude(Ray.LONGITUDE);
        SPUtils.setCurrentUser(getApplication(), u);
        PushManager.resumeWork(getApplicationContext());// Push绑定
        // finish only marks this activity to close, so the startActivity call below still runs.
        // work_status is passed on to MainActivity.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("work_status", work_status);
        startActivity(intent);
    }

    @Override
    public void onLoginFailure(String msg) {
        ToastFactory.getToast(this, msg).show();
    }

    // 验证码获取状态
    @Override
    public void onLoginCodeSuccess(String msg, int flag) {
        // With flag 0 only the message is shown. Any other flag also starts a 60000 ms countdown
        // with 1000 ms ticks, driven on both code buttons.
        if (flag == 0) {
            ToastFactory.getToast(getBaseContext(), msg).show();
        }
        else {
            ToastFactory.getToast(getBaseContext(), msg).show();
            new TimeCountUtil(LoginActivity.this, 60000, 1000, mGetCodeBtn, getCode_vioce).start();

        }
    }

    @Override
    public void onLoginCodeFailure(String msg) {

        ToastFactory.getToast(getBaseContext(), msg).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the shared activity manager that onCreate pushed this
        // activity onto is closed.
        activityManager.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SMS receiver must be removed here, or it outlives this activity on the application
        // context.
        unRegisterReceiver();
    }

    // 注销广播
    private void unRegisterReceiver() {
        // The null check and reset keep a second call from trying to unregister the receiver
        // twice.
        if (receiver != null) {
            getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    // 从短信末尾截取6位验证码
    private String getVerifyCode(String message) {
        // Takes the last six characters of the trimmed text, so "…code 123456" yields "123456".
        // Text shorter than six characters, or six that StringUtil.IsNumber rejects, yields "".
        String s = message.trim();
        int length = s.length();
        if (length < 6) {
            return "";
        }
        String code;
        code = s.substring(length - 6, length);
        code = StringUtil.IsNumber(code) == true ? code : "";
        return code;
    }

    @Override
    public void onReceived(String message) {
        // Only an SMS that yields a code fills the code field; others leave what was typed.
        String code = getVerifyCode(message);
        // An empty result leaves whatever was typed in the code field.
        if (!code.isEmpty()) {
            mCodeEt.setText(code);
        }

    }

}
