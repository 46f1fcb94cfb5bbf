/*
 * Turns a ListView into one whose rows slide left to show a back view. It tracks one row as
 * pressed and at most one row as open. A press records the row and its front and back views. A
 * move that is mostly horizontal and passes the touch slop starts a swipe, after which this list
 * takes all events and moves the front with the finger. On release the row opens if the front
 * passed half the back width; otherwise it springs back. Opening, closing, moving and adapter data
 * changes are all reported to the listener.
 */
package com.h2y.android.delivery2.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.h2y.android.delivery2.R;

/**
 * 可侧滑的ListView：行的前景id_front向左滑过一半时停在打开位置，露出后面的删除按钮id_remove；
 * 同一时间只有一行打开，点到别的行或调用closeOpenedItems时关上。
 * 行布局里id_remove在id_front下面（同一个FrameLayout中，靠右）。
 */
public class SwipeListView extends ListView {

    private SwipeListViewListener swipeListViewListener;
    private ListAdapter mAdapter;
    /**
     * Registered only on the current adapter, so each data change is reported once as
     * onListChanged.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (swipeListViewListener != null) {
                swipeListViewListener.onListChanged();
            }
        }
    };

    /**
     * Smallest finger travel, in pixels scaled for the screen, that counts as a drag.
     */
    private int touchSlop;

    // 按下时的行
    private float downX, downY;
    /**
     * INVALID_POSITION when the press fell outside any row; downFront and downBack are then null.
     * downX is shifted when a swipe starts.
     */
    private int downPosition = INVALID_POSITION;
    private View downFront, downBack;
    /**
     * The back view's visibility before the swipe made it visible; it is restored on close.
     */
    private int downBackVisibility;
    private boolean swiping;

    // 打开的行
    private int openedPosition = INVALID_POSITION;
    /**
     * Kept only while a row is open; closeOpenedItems clears them.
     */
    private View openedFront, openedBack;
    /**
     * Taken from the first opening, so swiping an already open row again does not overwrite it
     * with VISIBLE.
     */
    private int openedBackVisibility;

    public SwipeListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
        this.swipeListViewListener = swipeListViewListener;
    }

    /**
     * 数据变化时通知监听器的onListChanged
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old adapter first, so a replaced adapter no longer triggers
        // onListChanged.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        super.setAdapter(adapter);
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
    }

    /**
     * 关上打开的行
     */
    public void closeOpenedItems() {
        if (openedPosition == INVALID_POSITION) {
            return;
        }
        int position = openedPosition;
        if (swipeListViewListener != null) {
            swipeListViewListener.onStartClose(position, false);
        }
        // Only the stored views are reset. Callers see onStartClose and then onClosed, both with
        // fromRight false.
        openedFront.setTranslationX(0);
        openedBack.setVisibility(openedBackVisibility);
        openedPosition = INVALID_POSITION;
        openedFront = null;
        openedBack = null;
        if (swipeListViewListener != null) {
            swipeListViewListener.onClosed(position, false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press is recorded but not intercepted, so children of the row still get clicks. A move
        // that starts a swipe returns true, which sends a cancel to the child and routes the rest
        // of the gesture to onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && startSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // 行里没有控件接收按下时，之后的移动事件不经过onInterceptTouchEvent，直接到这里
        if (action == MotionEvent.ACTION_MOVE && !swiping && startSwipe(ev)) {
            // 列表自己不再处理这次手势（取消按下状态和长按）
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        if (swiping) {
            // Measured from the shifted downX. An open row at translation -120 therefore starts at
            // dx -120 and moves on from there.
            float dx = ev.getX() - downX;
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    downFront.setTranslationX(frontX(dx));
                    if (swipeListViewListener != null) {
                        swipeListViewListener.onMove(downPosition, frontX(dx));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    swiping = false;
                    // Only a release can open: with a back width of 120 the front must end left of
                    // -60. A cancel always closes.
                    if (action == MotionEvent.ACTION_UP && frontX(dx) < -backWidth(downBack) / 2f) {
                        open();
                    } else {
                        closeDown();
                    }
                    break;
            }
            // Consumes every event while swiping, so the list neither scrolls nor clicks.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downFront = null;
        downBack = null;
        downPosition = pointToPosition((int) downX, (int) downY);
        if (downPosition != INVALID_POSITION) {
            // pointToPosition gives an adapter position; subtracting the first visible position
            // turns it into a child index.
            View row = getChildAt(downPosition - getFirstVisiblePosition());
            // Either view may be null if the row layout lacks the id, and then startSwipe refuses
            // to start.
            downFront = row.findViewById(R.id.id_front);
            downBack = row.findViewById(R.id.id_remove);
        }
        // 点到别的行时关上已打开的行
        if (openedPosition != INVALID_POSITION && openedPosition != downPosition) {
            // A press outside any row also closes the open row, because INVALID_POSITION never
            // equals a real open position.
            closeOpenedItems();
        }
    }

    /**
     * 横向移动超过touchSlop且大于纵向移动时开始侧滑
     */
    private boolean startSwipe(MotionEvent ev) {
        if (downFront == null || downBack == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Example: with a slop of 8, dx -12 and dy 5 start a swipe, while dx -12 and dy 15 do not,
        // which leaves the list free to scroll.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            // 记下开始时的位置，侧滑中就从这里量
            downX = ev.getX() - downFront.getTranslationX();
            // For the row that is already open, the back is already visible and its stored state
            // is kept, so nothing is recorded or announced again.
            if (openedPosition != downPosition) {
                downBackVisibility = downBack.getVisibility();
                downBack.setVisibility(View.VISIBLE);
                if (swipeListViewListener != null) {
                    // action is always 0 here; the right-or-left flag follows the sign of the
                    // first horizontal move.
                    swipeListViewListener.onStartOpen(downPosition, 0, dx > 0);
                }
            }
            // Stops parents, such as a pager, from taking over the rest of this horizontal
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    /**
     * 前景只能向左移动，最多移动后面按钮的宽度
     */
    private float frontX(float dx) {
        // Clamps to the range from -backWidth to 0: with a width of 120, dx -80 gives -80, dx -200
        // gives -120 and dx 30 gives 0.
        return Math.max(-backWidth(downBack), Math.min(0, dx));
    }

    private int backWidth(View back) {
        // A back view made visible in this same gesture may not be laid out yet and still report
        // 0, so it is measured with no size limit instead.
        if (back.getWidth() > 0) {
            return back.getWidth();
        }
        back.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return back.getMeasuredWidth();
    }

    private void open() {
        downFront.setTranslationX(-backWidth(downBack));
        // Swiping the open row again keeps its first stored state. Opening a new row replaces the
        // record, because the old row was already closed on the press.
        if (openedPosition != downPosition) {
            openedPosition = downPosition;
            openedFront = downFront;
            openedBack = downBack;
            openedBackVisibility = downBackVisibility;
        }
        if (swipeListViewListener != null) {
            swipeListViewListener.onOpened(downPosition, false);
        }
    }

    /**
     * 滑动不够时退回：打开的行关上，未打开的行恢复原样
     */
    private void closeDown() {
        // A partial swipe on the open row closes it completely rather than snapping back open.
        if (openedPosition == downPosition) {
            closeOpenedItems();
        } else {
            downFront.setTranslationX(0);
            downBack.setVisibility(downBackVisibility);
            if (swipeListViewListener != null) {
                swipeListViewListener.onClosed(downPosition, false);
            }
        }
    }
}
