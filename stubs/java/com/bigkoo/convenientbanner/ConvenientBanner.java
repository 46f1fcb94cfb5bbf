// Stand-in for the ConvenientBanner library's banner view: shows the page its holders make for the
// current item, turns to the next one on a timer while turning, and shows a row of indicator images
// under the pages, the current page's with the focused image and the others with the unfocused one.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    /** The page change effects. */
    public enum Transformer {
        /** The new page grows in from a smaller, faded size. */
        ZoomOutTranformer
    }

    private final FrameLayout mPageContainer;
    private final LinearLayout mIndicatorContainer;
    private final List<View> mPages = new ArrayList<View>();
    private final List<ImageView> mIndicators = new ArrayList<ImageView>();
    private int[] mIndicatorImages;
    private Transformer mTransformer;
    private int mCurrentItem;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTurningTime;
    private final Runnable mTurning = new Runnable() {
        @Override
        public void run() {
            showPage((mCurrentItem + 1) % mPages.size());
            mHandler.postDelayed(this, mTurningTime);
        }
    };

    /**
     * Here pages change only by the timer or setPages; the library's banner is a ViewPager, which
     * also turns on a swipe and slides between pages.
     */
    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPageContainer = new FrameLayout(context);
        addView(mPageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mIndicatorContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Makes one page per data item with a holder from holderCreator, and shows the first. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        mPageContainer.removeAllViews();
        mPages.clear();
        for (int i = 0; i < datas.size(); i++) {
            Holder<T> holder = holderCreator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), i, datas.get(i));
            mPageContainer.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mPages.add(page);
        }
        showPage(0);
        return this;
    }

    /** images[0] marks the other pages, images[1] the current one. */
    public ConvenientBanner<T> setPageIndicator(int[] images) {
        mIndicatorImages = images;
        mIndicatorContainer.removeAllViews();
        mIndicators.clear();
        for (int i = 0; i < mPages.size(); i++) {
            ImageView indicator = new ImageView(getContext());
            mIndicatorContainer.addView(indicator);
            mIndicators.add(indicator);
        }
        showPage(mCurrentItem);
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
        mTransformer = transformer;
        return this;
    }

    /** Turns to the next page every turningTime milliseconds, after the last back to the first. */
    public ConvenientBanner<T> startTurning(long turningTime) {
        mHandler.removeCallbacks(mTurning);
        mTurningTime = turningTime;
        mHandler.postDelayed(mTurning, turningTime);
        return this;
    }

    public void stopTurning() {
        mHandler.removeCallbacks(mTurning);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    private void showPage(int position) {
        boolean changed = position != mCurrentItem;
        mCurrentItem = position;
        for (int i = 0; i < mPages.size(); i++) {
            mPages.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        for (int i = 0; i < mIndicators.size(); i++) {
            mIndicators.get(i).setImageResource(mIndicatorImages[i == position ? 1 : 0]);
        }
        // Only ZoomOutTranformer is imitated; the library's Transformer offers many more effects.
        if (changed && mTransformer == Transformer.ZoomOutTranformer) {
            View page = mPages.get(position);
            page.setScaleX(0.85f);
            page.setScaleY(0.85f);
            page.setAlpha(0.5f);
            page.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300);
        }
    }
}
