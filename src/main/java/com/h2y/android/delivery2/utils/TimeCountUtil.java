/*
 * Runs a countdown after a verification code is requested. Each tick disables both views and shows
 * the remaining seconds, and onFinish restores them. The caller starts it with start().
 */
package com.h2y.android.delivery2.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

/**
 * 获取验证码后的倒计时：计时中短信按钮和语音按钮都不可点，短信按钮上显示剩余秒数；
 * 结束后两个按钮恢复可点，短信按钮恢复原来的文字。
 */
public class TimeCountUtil extends CountDownTimer {

    private Activity mActivity;
    private Button mButton;
    private TextView mVoiceTv;
    private CharSequence mButtonText;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button button,
                         TextView voiceTv) {
        super(millisInFuture, countDownInterval);
        this.mActivity = activity;
        this.mButton = button;
        this.mVoiceTv = voiceTv;
        // The original label is captured here, so the timer must be built before anything changes
        // the button text.
        this.mButtonText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 界面已关闭时停止计时
        if (mActivity.isFinishing()) {
            // After cancel, onFinish does not run, so the views stay disabled while the screen
            // closes.
            cancel();
            return;
        }
        mButton.setEnabled(false);
        mButton.setClickable(false);
        mVoiceTv.setEnabled(false);
        mVoiceTv.setClickable(false);
        // With 59400 ms left, the text is "59秒后重新获取", because the division truncates.
        mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mButton.setText(mButtonText);
        mButton.setEnabled(true);
        mButton.setClickable(true);
        mVoiceTv.setEnabled(true);
        mVoiceTv.setClickable(true);
    }
}
