// Stand-in for the support library's android.support.v4.view.ViewPager: a small pager that lays its
// pages side by side, shows the current one, follows a horizontal drag and turns to the next or
// previous page on a fling or a drag past half its width, telling its listeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages jump into place with no scroller, and there is no SCROLL_STATE_SETTLING. The support
 * ViewPager animates and reports settling between dragging and idle.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter mAdapter;
    /** The key objects of the pages, by position. */
    private final List<Object> mItems = new ArrayList<Object>();
    private int mCurItem;
    private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();

    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private boolean mIsBeingDragged;

    /**
     * Only this constructor exists; the support class also has ViewPager(Context).
     */
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * A null adapter throws here, while the support ViewPager accepts null. Every page is made at
     * once, whereas the support class keeps only the current page and its neighbours.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.destroyItem(this, i, mItems.get(i));
            }
        }
        mItems.clear();
        mAdapter = adapter;
        mCurItem = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            mItems.add(adapter.instantiateItem(this, i));
        }
        requestLayout();
    }

    /**
     * The support class scrolls smoothly to a laid-out page and reports onPageScrolled while it
     * moves. Here the page is set at once and only onPageSelected is called.
     */
    public void setCurrentItem(int item) {
        item = Math.max(0, Math.min(item, mItems.size() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        scrollTo(item * getWidth(), 0);
        if (changed) {
            for (OnPageChangeListener listener : mListeners) {
                listener.onPageSelected(item);
            }
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    /** The position of the page that child shows, found through the adapter's isViewFromObject. */
    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter.isViewFromObject(child, mItems.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Inside a scroll view the height is open, and the pager takes its tallest page's height.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
        }
        // With an open height the support ViewPager measures 0 tall; this one takes its tallest
        // page.
        setMeasuredDimension(width, heightMode == MeasureSpec.UNSPECIFIED ? tallest : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = positionOf(child) * width;
            child.layout(left, 0, left + width, height);
        }
        if (!mIsBeingDragged) {
            scrollTo(mCurItem * width, 0);
        }
    }

    /** Follows a gesture's velocity; a press notes where it began, and a move may start a drag. */
    private void trackGesture(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            } else {
                mVelocityTracker.clear();
            }
            mDownX = ev.getX();
            mDownY = ev.getY();
            mIsBeingDragged = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            startDragIfSideways(ev);
        }
        mVelocityTracker.addMovement(ev);
    }

    /** A move past the touch slop that is more sideways than upright starts a drag. */
    private void startDragIfSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy) {
            mIsBeingDragged = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            for (OnPageChangeListener listener : mListeners) {
                listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackGesture(ev);
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackGesture(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    dragBy(ev.getX() - mDownX);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    float dx = ev.getX() - mDownX;
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = Math.abs(mVelocityTracker.getXVelocity());
                    int target = mCurItem;
                    // Here any fling past the minimum velocity turns the page, on the side the
                    // drag went. The support class also needs a minimum fling distance and picks
                    // the side from the velocity's sign.
                    if (Math.abs(dx) > getWidth() / 2 || velocity > mMinimumVelocity) {
                        target = dx < 0 ? mCurItem + 1 : mCurItem - 1;
                    }
                    endDrag(target);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    endDrag(mCurItem);
                }
                break;
        }
        return true;
    }

    /** Moves the pages with the finger, dx pixels from the current page, within the first and last. */
    private void dragBy(float dx) {
        int width = getWidth();
        int scrollX = mCurItem * width - (int) dx;
        scrollX = Math.max(0, Math.min(scrollX, (mItems.size() - 1) * width));
        scrollTo(scrollX, 0);
        int position = scrollX / width;
        int offsetPixels = scrollX - position * width;
        for (OnPageChangeListener listener : mListeners) {
            listener.onPageScrolled(position, (float) offsetPixels / width, offsetPixels);
        }
    }

    private void endDrag(int target) {
        mIsBeingDragged = false;
        // setCurrentItem also scrolls a drag that goes back to the same page into place.
        setCurrentItem(target);
        for (OnPageChangeListener listener : mListeners) {
            listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }
}
