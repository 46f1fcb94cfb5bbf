package com.h2y.android.delivery2.view.widget;

import android.widget.PopupWindow;

/**
 * 选择图片的弹出窗口。订单详情界面只保存它的引用并在点击时dismiss()，没有创建它的地方
 */
public class SelectPicPopupWindow extends PopupWindow {
}
