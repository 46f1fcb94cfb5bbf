/*
 * A ScrollView that leaves gestures to one recorded child view. addView records that view without
 * adding it. While the view is shown, onInterceptTouchEvent declines any event whose screen
 * position falls inside it; everywhere else, normal ScrollView handling applies.
 */
package com.h2y.android.delivery2.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 解决ScrollView里地图的滑动冲突：addView(map)只记下布局里已有的地图（不改变它的父布局），
 * 手指落在地图上时ScrollView不拦截，手势交给地图
 */
public class MyScrollView extends ScrollView {
    private View mMapView;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 记下需要自己处理手势的地图
     */
    @Override
    public void addView(View child) {
        // Only the one-argument addView is overridden, and a second call replaces the recorded
        // view.
        mMapView = child;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMapView != null && isOnMapView(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnMapView(MotionEvent ev) {
        if (!mMapView.isShown()) {
            return false;
        }
        int[] location = new int[2];
        mMapView.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        // Raw screen coordinates are tested against the view's on-screen box, with left and top
        // inclusive and right and bottom exclusive. A view at x 100 with width 300 covers x 100 to
        // 399.
        return x >= location[0] && x < location[0] + mMapView.getWidth()
                && y >= location[1] && y < location[1] + mMapView.getHeight();
    }
}
