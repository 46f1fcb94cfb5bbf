/*
 * Registration screen where the user enters a phone number, real name and an SMS verification
 * code. UserProxy sends code requests and the sign-up request, and reports back through the four
 * listener methods this activity implements. An SMS broadcast receiver is registered on the
 * application context in onCreate and removed in onDestroy. Each message it delivers is scanned
 * for a six-digit code at its end, which fills the code field.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.base.ActivityManager;
import com.h2y.android.delivery2.entity.Ray;
import com.h2y.android.delivery2.model.User;
import com.h2y.android.delivery2.receiver.SMSBroadcastReceiver;
import com.h2y.android.delivery2.utils.Dialogutil;
import com.h2y.android.delivery2.utils.StringUtil;
import com.h2y.android.delivery2.utils.TimeCountUtil;
import com.h2y.android.delivery2.utils.ToastFactory;
import com.h2y.android.delivery2.utils.UserProxy;
import com.h2y.android.delivery2.utils.UtilTools;

public class RegisteredActivity extends Activity implements
		android.view.View.OnClickListener, UserProxy.ISignUpListener,
		UserProxy.IVerifyCodeListener, SMSBroadcastReceiver.MessageListener {

	private EditText mPhoneEt;
	private EditText mNameEt;
	private EditText mCodeEt;
	private Button mGetCodeBtn;
	private Button mRegisteredBtn;
	private TextView mTitle;
	private ImageView mBack;
	private LinearLayout ll_registered;

	/**
	 * Static, so every instance assigns the same ActivityManager singleton here.
	 */
	private static ActivityManager activityManager;

	private SMSBroadcastReceiver receiver;

	private TextView getCode_vioce;

	UserProxy userProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		activityManager = ActivityManager.getInstance();
		activityManager.pushActivity(this);
		// Both listeners are set before the views get click handlers, so every request a click can
		// start has a callback to report to.
		userProxy = new UserProxy(this);
		userProxy.setOnSignUpListener(this);
		userProxy.setVerifyCodeListener(this);
		registerReceiver();
		findViewById();
	}

	private void findViewById() {
		mPhoneEt = (EditText) findViewById(R.id.phone_et);
		mNameEt = (EditText) findViewById(R.id.name_et);
		mCodeEt = (EditText) findViewById(R.id.code_et);
		mGetCodeBtn = (Button) findViewById(R.id.getCode_btn);
		mGetCodeBtn.setOnClickListener(this);
		mRegisteredBtn = (Button) findViewById(R.id.registered_btn);
		mRegisteredBtn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		ll_registered = (LinearLayout) findViewById(R.id.ll_registered);
		ll_registered.setOnClickListener(this);

		getCode_vioce = (TextView) findViewById(R.id.getCode_vioce);
		getCode_vioce.setOnClickListener(this);
	}

	private void registerReceiver() {
		receiver = new SMSBroadcastReceiver();
		receiver.setOnReceivedMessageListener(RegisteredActivity.this);
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// Registered on the application context, so unRegisterReceiver must use that same context
		// to remove it.
		getApplicationContext().registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCode_btn:
			// The code button passes type 1 and the voice text view passes 2. getCode hands the
			// number to UserProxy.verifyCode unchanged.
			getCode(1);
			break;
		case R.id.getCode_vioce:
			getCode(2);
			break;
		case R.id.title_back:
			RegisteredActivity.this.finish();
			break;
		case R.id.ll_registered:
			// A tap on the background layout hides the soft keyboard, using the tapped view's
			// window token.
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					v.getWindowToken(), 0);
			break;
		case R.id.registered_btn:
			register();
			break;
		default:
			break;
		}
	}

	private void getCode(int type) {
		String mobile = mPhoneEt.getText().toString();
		// A code is requested only when the phone field is non-empty and passes isMobileNO. A
		// badly formatted number only shows a toast.
		if (!UtilTools.isEmpty(mPhoneEt, "手机号")) {
			if (!UtilTools.isMobileNO(mobile)) {
				ToastFactory.getToast(getApplicationContext(), "手机格式不正确")
						.show();
			} else {
				userProxy.verifyCode(mobile, type);
			}
		}
	}

	private void register() {
		// The User is filled before validation. Location fields are copied from Ray's static
		// values at the moment of the click.
		User user = new User();
		user.setMobile(mPhoneEt.getText().toString());
		user.setReal_name(mNameEt.getText().toString());
		user.setVerifycode(mCodeEt.getText().toString());
		user.setLatitude(Ray.LATITUDE);
		user.setLongitude(Ray.LONGITUDE);
		user.setProvince(Ray.PROVINCE);
		user.setCity(Ray.CITY);
		user.setPosition(Ray.POSITION);
		user.setDistrict(Ray.DISTRICT);
		// Checks run in order: phone, code, name, then phone format. The first failure stops the
		// rest, and every failure path re-enables the register button. signUp is reached only when
		// all four pass.
		if (UtilTools.isEmpty(mPhoneEt, "手机号")) {
			mRegisteredBtn.setEnabled(true);
		} else if (UtilTools.isEmpty(mCodeEt, "验证码")) {
			mRegisteredBtn.setEnabled(true);
		} else if (UtilTools.isEmpty(mNameEt, "真实姓名")) {
			mRegisteredBtn.setEnabled(true);
		} else if (!UtilTools.isMobileNO(mPhoneEt.getText().toString())) {
			ToastFactory.getToast(getApplicationContext(), "手机格式不正确").show();
			mRegisteredBtn.setEnabled(true);
		} else {
			userProxy.signUp(user);
		}
	}

	@Override
	public void onSignUpSuccess(String msg) {
		ToastFactory.getToast(this, msg).show();
		Dialogutil.closeProgressDialog();
		// RESULT_OK is set before finish so the caller receives it. LoginActivity is then started
		// from this finishing activity with request code 123.
		setResult(RESULT_OK);
		RegisteredActivity.this.finish();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, 123);
	}

	@Override
	public void onSignUpFailure(String msg) {
		ToastFactory.getToast(getBaseContext(), msg).show();
	}

	@Override
	public void onVerifyCodeSuccess(String msg, int flag) {
		// Only flag 1 starts a countdown: 60000 ms in 1000 ms ticks, or sixty ticks of one second,
		// driving both code controls. Any other flag only shows the message.
		if (flag == 1) {
			ToastFactory.getToast(getBaseContext(), msg).show();
			// 开启倒计时
			new TimeCountUtil(this, 60000, 1000,
					mGetCodeBtn, getCode_vioce).start();
		} else {
			ToastFactory.getToast(this, msg).show();
		}
	}

	@Override
	public void onVerifyCodeFailure(String msg, int flag) {
		ToastFactory.getToast(getBaseContext(), msg).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	private void unRegisterReceiver() {
		// The null check and the reset to null make unregistering happen at most once.
		if (receiver != null) {
			getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Takes the last six characters of the trimmed message. For example, "Your code is 482913"
	 * gives "482913". "Code 48213." gives "48213.", whose final "." is not a digit, so the result
	 * is "".
	 */
	private String getVerifyCode(String message) {
		String verifyCode = "";
		String code = message.trim();
		int length = code.length();
		// 短信过短时没有 6 位验证码
		if (length < 6) {
			return verifyCode;
		}
		verifyCode = code.substring(length - 6, length);
		// If any of the six characters is not a digit, there is no code.
		if (!StringUtil.IsNumber(verifyCode)) {
			verifyCode = "";
		}
		return verifyCode;
	}

	@Override
	public void onReceived(String message) {
		// Only an SMS that yields a code fills the code field; others leave what was typed.
		String code = getVerifyCode(message);
		if (!code.isEmpty()) {
			mCodeEt.setText(code);
		}
	}
}
