/*
 * Shows a screen with only a title bar. It pushes itself onto the shared ActivityManager when
 * created and finishes when the back icon is tapped. No feedback is read or sent.
 */
package com.h2y.android.delivery2.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.base.ActivityManager;

/**
 * 意见反馈（还没有提交反馈的接口，只有标题栏）
 */
public class AdviceFeedbackActivity extends Activity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitleName;
    /**
     * A static field that every instance reassigns, each time to the same singleton.
     */
    private static ActivityManager activityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_feedback);
        activityManager = ActivityManager.getInstance();
        // Registers this screen with ActivityManager alongside the other open screens.
        activityManager.pushActivity(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("意见反馈");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has a listener here, so title_back is the only case needed.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
