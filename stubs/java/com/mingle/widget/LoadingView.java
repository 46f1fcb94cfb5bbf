// Stand-in for the mingle ShapeLoading library's LoadingView: a loading indicator, a spinning
// progress wheel over a line of text ("加载中..." unless set).
package com.mingle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends LinearLayout {
    private final TextView mText;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        mText = new TextView(context);
        mText.setText("加载中...");
        addView(mText);
    }

    void setLoadingText(CharSequence text) {
        mText.setText(text);
    }
}
