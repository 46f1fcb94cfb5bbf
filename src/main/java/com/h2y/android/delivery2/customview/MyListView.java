/*
 * Only passes the attribute constructor to its parent, so it can be declared in XML; there is no
 * constructor for building it in code.
 */
package com.h2y.android.delivery2.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.h2y.android.delivery2.view.widget.ListViewForScrollView;

/**
 * 显示全部行的ListView，放在ViewPager页面里时不再只显示一行
 */
public class MyListView extends ListViewForScrollView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
