/*
 * Shows every adapter item side by side and scrolls them with touch input, without recycling
 * views. setAdapter and each data change call resetViews, which makes one child per position and
 * resets the scroll. onMeasure sizes the children and onLayout places them left to right, shifted
 * by mOffsetX, and records mMaxOffsetX. The gesture detector, fed from dispatchTouchEvent, changes
 * mOffsetX through scrollToOffset, which moves the existing children without laying them out
 * again. A fling runs in the Scroller and is advanced frame by frame from computeScroll.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A row of adapter items laid out left to right that scrolls sideways by drag and fling (the
 * avatars of an event's participants). Every item view is made when the adapter is set or its
 * data changes, so it suits short lists. A tap on an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * How far the row is scrolled, from 0 to mMaxOffsetX.
     */
    private int mOffsetX;
    private int mMaxOffsetX;

    /**
     * Any data change rebuilds every child and jumps back to the start of the row.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews();
        }

        @Override
        public void onInvalidated() {
            resetViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, mOnGesture);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        resetViews();
    }

    @Override
    public View getSelectedView() {
        // Selection is not supported, so there is never a selected view and setSelection does
        // nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void resetViews() {
        removeAllViewsInLayout();
        // Stops a running fling, so that it cannot move the new children to a stale offset.
        mScroller.forceFinished(true);
        mOffsetX = 0;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // A null convertView is passed, so the adapter inflates a new view for each
                // position every time.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                // addViewInLayout does not request a layout for each child. A single requestLayout
                // follows after the loop.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children may be as tall as the height left after padding. For example, an AT_MOST height
        // of 100 with padding 10 and 10 lets each child be up to 80. An UNSPECIFIED parent height
        // gives no limit.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Only a positive fixed width is forced. WRAP_CONTENT and MATCH_PARENT both give
            // UNSPECIFIED, so the child takes its natural width.
            int childWidthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : childHeightSpec;
            child.measure(childWidthSpec, heightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Without an exact height, the view is as tall as its tallest child plus padding. For
            // example, a 60 px child with 20 px of padding gives 80, cut to heightSize under
            // AT_MOST.
            height = maxChildHeight + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentWidth = 0;
        // Starting at the padding minus the current offset keeps a scrolled row in place when it
        // is laid out again.
        int x = getPaddingLeft() - mOffsetX;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w;
            contentWidth += w;
        }
        int visibleWidth = right - left - getPaddingLeft() - getPaddingRight();
        // The scroll limit is the part of the content that does not fit. For example, 500 px of
        // items in 300 px of space give 200, and a row that fits gives 0.
        mMaxOffsetX = Math.max(0, contentWidth - visibleWidth);
        if (mOffsetX > mMaxOffsetX) {
            // If the data got shorter and the old offset is now past the end, the row is pulled
            // back to its last valid position.
            scrollToOffset(mMaxOffsetX);
        }
    }

    private void scrollToOffset(int offsetX) {
        // The offset is clamped to 0..mMaxOffsetX. The children then move by the difference, so
        // going from offset 50 to 80 moves every child 30 px to the left.
        int target = Math.max(0, Math.min(offsetX, mMaxOffsetX));
        int dx = mOffsetX - target;
        if (dx != 0) {
            mOffsetX = target;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // The Scroller works in offset units, because onFling starts it at mOffsetX.
        // postInvalidate keeps this running every frame until the fling ends.
        if (mScroller.computeScrollOffset()) {
            scrollToOffset(mScroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children receive the event first. The detector still sees every event, even one a
        // child consumed, so a drag that starts on an item still scrolls the row.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGestureDetector.onTouchEvent(ev);
        return handled;
    }

    private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Touching down stops a running fling. Returning true lets the detector go on to
            // report scrolls, flings and taps.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // Only a mostly sideways drag keeps the parent from taking over the gesture. A
                // vertical drag can still go to a scrolling parent.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is positive when the finger moves left, which increases the offset and
            // reveals items further to the right.
            scrollToOffset(mOffsetX + (int) distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is negated because the offset grows opposite to the finger's movement.
            // The fling is bounded to 0..mMaxOffsetX.
            mScroller.fling(mOffsetX, 0, (int) -velocityX, 0, 0, mMaxOffsetX, 0, 0);
            postInvalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Child i is adapter position i, because resetViews adds exactly one child per
            // position, in order. If there is no adapter there are no children, so the loop does
            // not run.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                        && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                    performItemClick(child, i, mAdapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
    };
}
