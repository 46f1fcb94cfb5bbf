/*
 * Bottom popup inflated from popup_get_order. Its two buttons both call the listener passed in,
 * which tells them apart by view id. It spans the full width, is as tall as its content and has a
 * half-transparent black background.
 */
package com.h2y.android.delivery2.view.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.h2y.android.delivery2.R;

/**
 * 抢单成功后从底部弹出的窗口：btn1 已接单，btn2 拍照接货，点击交给传入的监听器
 */
public class SelectPicPopupWindow2 extends PopupWindow {

    public SelectPicPopupWindow2(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View mMenuView = View.inflate(context, R.layout.popup_get_order, null);
        Button btn1 = (Button) mMenuView.findViewById(R.id.btn1);
        Button btn2 = (Button) mMenuView.findViewById(R.id.btn2);
        btn1.setOnClickListener(itemsOnClick);
        btn2.setOnClickListener(itemsOnClick);

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点窗口外面时关闭
        setFocusable(true);
        // 0x80000000 is black with alpha 0x80, roughly half transparent.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
