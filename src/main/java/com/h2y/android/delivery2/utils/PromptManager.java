/*
 * Keeps at most one progress dialog in a static field, closing any earlier one before showing a
 * new one. It also shows the update prompt, whose confirm button starts the download through
 * DownloadService.
 */
package com.h2y.android.delivery2.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.h2y.android.delivery2.service.DownloadService;

/**
 * 进度框和更新提示
 */
public class PromptManager {

    /**
     * The one open progress dialog, or null when none is open.
     */
    private static ProgressDialog dialog;

    /**
     * 显示进度框（同一时间只有一个）
     */
    public static void showProgressDialog(Context context) {
        // Closing first means a second call does not leave an earlier dialog on screen with
        // nothing pointing to it.
        closeProgressDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候...");
        // The back key does not dismiss it; only closeProgressDialog does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void closeProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared so that a later close does nothing and the dialog's Context is no longer
            // held.
            dialog = null;
        }
    }

    /**
     * 发现新版本：显示更新说明，确认后由 DownloadService 下载 url 保存为 apkName
     */
    public static void showUpdateDialog(Context context, String changelog, final String url, final String apkName) {
        // The negative button has no listener, so it only dismisses the prompt.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(changelog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadService.downNewFile(url, apkName);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
