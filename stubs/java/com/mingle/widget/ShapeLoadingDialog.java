// Stand-in for the mingle ShapeLoading library's ShapeLoadingDialog: a dialog showing a LoadingView
// with the loading text.
package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;

public class ShapeLoadingDialog {
    private final Dialog mDialog;
    private final LoadingView mLoadingView;

    public ShapeLoadingDialog(Context context) {
        mDialog = new Dialog(context);
        mLoadingView = new LoadingView(context, null);
        mDialog.setContentView(mLoadingView);
    }

    public void setLoadingText(String text) {
        mLoadingView.setLoadingText(text);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
