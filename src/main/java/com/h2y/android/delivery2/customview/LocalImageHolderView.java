/*
 * Supplies one banner page as an ImageView that shows a drawable resource stretched to fill the
 * page.
 */
package com.h2y.android.delivery2.customview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.Holder;

/**
 * 广告条的一页：显示本地图片（data为drawable的资源id）
 */
public class LocalImageHolderView implements Holder<Integer> {
    /**
     * Set in createView; UpdateUI must come after it on the same holder, or it fails on null.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        imageView.setImageResource(data);
    }
}
