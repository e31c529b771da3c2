/*
 * Lays out a horizontal row of two frames: a content frame as wide as the row, and a hidden frame,
 * 120 dp wide, past its right edge. A drag scrolls the row itself horizontally, from 0 (closed) to
 * the hidden frame's width (open). onInterceptTouchEvent and onTouchEvent share the down position,
 * the last x and the dragging flag. startDrag begins a drag, and smoothScrollTo with computeScroll
 * animates the row to rest through a Scroller.
 */
package com.common.androidlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可侧滑的列表项：a row whose content can be dragged to the left to uncover an area at its right
 * edge. A drag that ends past half of that area opens the row, otherwise it springs back.
 * <p>
 * The drag is taken over from the content view, so the content must handle touches itself
 * (clickable) for the row to receive the move events.
 */
public class SlideView extends LinearLayout {

    /**
     * The listener receives START_SCROLL when a drag begins, and OFF or ON when the row starts
     * animating toward closed or open.
     */
    public interface OnSlideListener {
        int SLIDE_STATUS_OFF = 0;
        int SLIDE_STATUS_START_SCROLL = 1;
        int SLIDE_STATUS_ON = 2;

        /**
         * @param view   the SlideView
         * @param status one of the SLIDE_STATUS_ values
         */
        void onSlide(View view, int status);
    }

    private static final int HOLDER_WIDTH_DP = 120;
    private static final int SETTLE_DURATION = 250;

    private final FrameLayout mViewContent;
    private final Scroller mScroller;
    private final int mHolderWidth;
    private final int mTouchSlop;
    private OnSlideListener mOnSlideListener;

    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mIsDragging;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converted to pixels once; e.g. density 2 gives 240 px, which is the farthest the row
        // scrolls.
        mHolderWidth = Math.round(HOLDER_WIDTH_DP * getResources().getDisplayMetrics().density);

        mViewContent = new FrameLayout(context);
        // Width 0 with weight 1 lets the content take the leftover space when onMeasure cannot fix
        // its width.
        addView(mViewContent, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        FrameLayout holder = new FrameLayout(context);
        addView(holder, new LayoutParams(mHolderWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The content view fills the row's width; the hidden area lies beyond the right edge.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With a known width, the content frame gets exactly that width, and the row is measured
        // as that width plus the hidden frame so both children fit side by side. E.g. 1080 px at
        // density 3 is measured at 1440.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            mViewContent.getLayoutParams().width = width;
            ((LayoutParams) mViewContent.getLayoutParams()).weight = 0;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + mHolderWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The row reports only the visible width, so the hidden frame stays outside its bounds
            // until the row scrolls.
            setMeasuredDimension(width, getMeasuredHeight());
        } else {
            // With no width limit, the weighted layout from the constructor is used as it is.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setContentView(View view) {
        // One content view is kept; any previous one is removed.
        mViewContent.removeAllViews();
        mViewContent.addView(view);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    /**
     * Closes the row with an animation if it is open or half open.
     */
    public void shrink() {
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mIsDragging = false;
                // A touch during a settle animation stops it and jumps to the animation's end
                // position, so the new gesture starts from a fixed scroll.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    scrollTo(mScroller.getFinalX(), mScroller.getFinalY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Only a mainly horizontal move starts a drag, so vertical list scrolling still works.
                if (dx > mTouchSlop && dx > dy * 2) {
                    // Returning true takes the rest of the gesture away from the content. E.g.
                    // with a 24 px slop, a move of 30 px across and 10 px down starts a drag,
                    // since 30 > 24 and 30 > 20.
                    startDrag(ev.getX());
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging) {
                    // Moves that arrive here without an intercept still start a drag once they
                    // pass the slop.
                    if (Math.abs(event.getX() - mDownX) <= mTouchSlop) {
                        break;
                    }
                    startDrag(event.getX());
                }
                // deltaX is positive when the finger moves left, which opens the row. mLastX moves
                // by the whole pixels used, so the fraction carries over into the next move.
                int deltaX = (int) (mLastX - event.getX());
                mLastX -= deltaX;
                // The scroll is clamped to 0..mHolderWidth; e.g. with a 360 px holder, scroll 350
                // plus deltaX 20 gives 360.
                int newScrollX = Math.max(0, Math.min(mHolderWidth, getScrollX() + deltaX));
                scrollTo(newScrollX, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    // The row opens only when released past half. With a 360 px holder, 181 opens
                    // and 180 closes.
                    smoothScrollTo(getScrollX() > mHolderWidth / 2 ? mHolderWidth : 0);
                    return true;
                }
                break;
            default:
                break;
        }
        // Events that a drag does not use go to the normal LinearLayout handling.
        return super.onTouchEvent(event);
    }

    private void startDrag(float x) {
        mIsDragging = true;
        mLastX = x;
        if (getParent() != null) {
            // Stops a scrolling parent, such as a list, from taking the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
        }
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        // The Scroller only computes positions. invalidate leads to computeScroll, which applies
        // them. The listener is told the target state when the animation starts, not when it ends.
        mScroller.startScroll(scrollX, 0, destX - scrollX, 0, SETTLE_DURATION);
        invalidate();
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlide(this, destX == 0 ? OnSlideListener.SLIDE_STATUS_OFF : OnSlideListener.SLIDE_STATUS_ON);
        }
    }

    @Override
    public void computeScroll() {
        // On each frame while the Scroller runs, the row moves to its current position and asks
        // for another frame; computeScrollOffset returns false once the Scroller is finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
