/*
 * Base class for the app's activities. onCreate hides the title bar, registers the activity with
 * the shared ActivityManager, then runs the subclass hooks in a fixed order: setContent,
 * ButterKnife binding, init, then setListener.
 */
package com.h2y.android.delivery2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.h2y.android.delivery2.base.ActivityManager;

/**
 * 所有Activity的父类。
 *
 */
public abstract class BaseActivity extends Activity {

    public Context context;
    private ActivityManager activityManager;
    public Bitmap bm;
    public View bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContent, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        activityManager = ActivityManager.getInstance();
        activityManager.pushActivity(this);
        setContent();
        // Binding happens after setContent so that the bound views exist before init uses them.
        ButterKnife.bind(this);
        init();
        setListener();
    }

    public abstract void init();

    public void setListener() {

    }

    public abstract void setContent();

    /**
     * The background is detached from bg before bm is recycled.
     */
    public void recycleBg() {
        if (bg != null) {
            bg.setBackgroundDrawable(null);
        }
        if (bm != null) {
            bm.recycle();
            bm = null;
        }
        System.gc();
    }

}
