/*
 * Records the screen's width and height in pixels and returns a percentage of either one. The
 * fields are static and set by the constructor, so both getters return 0 until one Pixels has been
 * created.
 */
package com.h2y.android.delivery2.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸：创建时记下屏幕宽高 (像素)，之后按百分比取值，如 getpixels_x(100) 为屏幕宽度
 */
public class Pixels {

    private static int width;
    private static int height;

    public Pixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    /**
     * 屏幕宽度的 percent%
     */
    public static int getpixels_x(int percent) {
        // Integer arithmetic truncates: a width of 1080 at 33 percent gives 35640 / 100 = 356.
        return width * percent / 100;
    }

    /**
     * 屏幕高度的 percent%
     */
    public static int getpixels_y(int percent) {
        return height * percent / 100;
    }
}
