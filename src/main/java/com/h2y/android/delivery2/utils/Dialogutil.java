/*
 * Builds a list-picker AlertDialog with a cancel button. It forwards progress-dialog closing to
 * PromptManager, so both classes act on the same static dialog.
 */
package com.h2y.android.delivery2.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具
 */
public class Dialogutil {

    /**
     * 列表选择对话框：标题，arrayRes 数组的各项，和一个取消按钮
     */
    public static Dialog createListDialog(Context context, String title, int arrayRes, String cancelText,
                                          DialogInterface.OnClickListener onItemClick,
                                          DialogInterface.OnClickListener onCancelClick) {
        // The dialog is only created, and the caller must call show(). onItemClick receives the
        // index of the tapped entry as which, and tapping an entry also dismisses the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(arrayRes, onItemClick)
                .setNegativeButton(cancelText, onCancelClick)
                .create();
    }

    /**
     * 关闭进度框（与 PromptManager 的是同一个）
     */
    public static void closeProgressDialog() {
        PromptManager.closeProgressDialog();
    }
}
