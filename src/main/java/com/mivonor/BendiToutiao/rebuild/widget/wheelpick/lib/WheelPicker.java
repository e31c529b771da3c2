/*
 * Draws a list of items as a vertical wheel and turns touches into a single scroll offset,
 * mScrollY, which drawing, dragging, flinging and selection all share. While the finger drags,
 * onTouchEvent changes mScrollY directly. On release it hands motion to a Scroller, either for a
 * fling or for a snap, and computeScroll copies the Scroller's progress back into mScrollY on each
 * frame. onDraw then paints the items around the position nearest to mScrollY. Positions become
 * offsets by multiplying by mItemHeight, and every selection path clamps the position to the data
 * range.
 */
package com.mivonor.BendiToutiao.rebuild.widget.wheelpick.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 竖直排列的选项, 上下拖动或快速滑动后停在离中间最近的一项, 中间一项为当前选中项.
 * 选项显示为 String.valueOf(item).
 */
public class WheelPicker extends View {

    /**
     * 同时可见的项数, 中间一项为选中项
     */
    private static final int VISIBLE_ITEM_COUNT = 5;
    /**
     * Length of the snap animation, passed to Scroller.startScroll in milliseconds.
     */
    private static final int SNAP_DURATION = 200;

    private final List<Object> mData = new ArrayList<>();

    private Paint mTextPaint;
    private Paint mDividerPaint;
    private int mSelectedTextColor = Color.parseColor("#333333");
    private int mTextColor = Color.parseColor("#999999");
    /**
     * Height of one item, set once in init. Every conversion between a position and an offset uses
     * it.
     */
    private int mItemHeight;

    /**
     * 已滚动的距离: 0 时第 0 项在中间, 每滚过 mItemHeight 前进一项
     */
    private int mScrollY;
    /**
     * Y of the previous touch event, so that each ACTION_MOVE applies only the distance moved
     * since the last event.
     */
    private int mLastTouchY;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setColor(Color.parseColor("#e5e5e5"));
        mDividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        // Example: if 18sp comes to 36px, an item is 79px tall, because 36 × 2.2 = 79.2 and the
        // cast truncates it.
        mItemHeight = (int) (textSize * 2.2f);

        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 设置选项, 选中项回到第 0 项
     */
    public void setData(List<?> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // A running animation is stopped first. Otherwise computeScroll would copy the old
        // animation's position back over the reset offset.
        mScroller.forceFinished(true);
        mScrollY = 0;
        // A new layout is requested because the measured width depends on the widest item text.
        requestLayout();
        invalidate();
    }

    /**
     * 当前选中项的位置; 正在滚动时为滚动停下后的位置. 没有选项时为 0.
     */
    public int getCurrentItemPosition() {
        // While the Scroller runs, the position comes from its end point, so callers get the item
        // the wheel will stop on. After a fling, that end point has already been moved onto a
        // whole item.
        int scrollY = mScroller.isFinished() ? mScrollY : mScroller.getFinalY();
        // Example: with an item height of 79 and a scroll of 120, 120 / 79 = 1.52, which rounds to
        // position 2.
        return clampPosition(Math.round((float) scrollY / mItemHeight));
    }

    public void setSelectedItemPosition(int position) {
        mScroller.forceFinished(true);
        // Jumps with no animation. Because the Scroller is finished first, computeScroll cannot
        // move mScrollY afterwards.
        mScrollY = clampPosition(position) * mItemHeight;
        invalidate();
    }

    private int clampPosition(int position) {
        // With no data, every position maps to 0. That is why getCurrentItemPosition returns 0
        // when there are no items.
        if (mData.isEmpty() || position < 0) {
            return 0;
        }
        return Math.min(position, mData.size() - 1);
    }

    private int getMaxScrollY() {
        // The offset at which the last item sits in the middle. Example: 5 items of height 79 give
        // 4 × 79 = 316.
        return mData.isEmpty() ? 0 : (mData.size() - 1) * mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, (int) mTextPaint.measureText(String.valueOf(item)));
        }
        int width = textWidth + getPaddingLeft() + getPaddingRight();
        // The preferred height fits exactly five items, leaving two above and two below the middle
        // one.
        int height = mItemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        // 选中区域上下两条分隔线
        float top = centerY - mItemHeight / 2f;
        float bottom = centerY + mItemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, mDividerPaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, mDividerPaint);

        if (mData.isEmpty()) {
            return;
        }
        // half is 3, one more than the two items that fit on each side. This extra item paints
        // entries that are only partly scrolled into view at the top and bottom edges.
        int centerPosition = Math.round((float) mScrollY / mItemHeight);
        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // ascent is negative, so this offset moves the baseline until the glyphs sit centered on
        // itemCenterY.
        float baselineOffset = -(fontMetrics.ascent + fontMetrics.descent) / 2f;
        for (int position = centerPosition - half; position <= centerPosition + half; position++) {
            if (position < 0 || position >= mData.size()) {
                continue;
            }
            // Example: for item 2 with mScrollY 158 and item height 79, 2 × 79 − 158 = 0, so the
            // item is exactly at the middle.
            float itemCenterY = centerY + position * mItemHeight - mScrollY;
            float distance = Math.abs(itemCenterY - centerY);
            // 离中间越远越淡
            float fraction = Math.min(1f, distance / (mItemHeight * (VISIBLE_ITEM_COUNT / 2f)));
            // Only an item within half an item height of the middle gets the selected color.
            mTextPaint.setColor(distance < mItemHeight / 2f ? mSelectedTextColor : mTextColor);
            mTextPaint.setAlpha((int) (255 * (1f - 0.6f * fraction)));
            canvas.drawText(String.valueOf(mData.get(position)), centerX, itemCenterY + baselineOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the rest of that gesture is not delivered to this
        // view.
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            // The tracker is obtained at the first event of a gesture and released on ACTION_UP or
            // ACTION_CANCEL.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops a running fling or snap, so the wheel stays where the finger holds
                // it.
                mScroller.forceFinished(true);
                mLastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                // Moving the finger up lowers y and raises mScrollY, which brings later items to
                // the middle. The clamp to [0, getMaxScrollY()] allows no overscroll.
                mScrollY = Math.max(0, Math.min(getMaxScrollY(), mScrollY + mLastTouchY - y));
                mLastTouchY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A unit of 1000 gives pixels per second, capped at the system's maximum fling
                // speed.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocityY) > mMinFlingVelocity) {
                    // The velocity is negated because a downward finger movement (positive
                    // velocity) must lower mScrollY. The fling is bounded to the same range as
                    // dragging.
                    mScroller.fling(0, mScrollY, 0, -velocityY, 0, 0, 0, getMaxScrollY());
                    // 停在整项上
                    int finalPosition = clampPosition(Math.round((float) mScroller.getFinalY() / mItemHeight));
                    // Example: a fling ending at 300 with an item height of 79 gives 3.8, which
                    // rounds to position 4 and a final Y of 316. Only the end point moves; the
                    // fling's duration stays the same.
                    mScroller.setFinalY(finalPosition * mItemHeight);
                } else {
                    snapToNearest();
                }
                recycleVelocityTracker();
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToNearest();
                recycleVelocityTracker();
                invalidate();
                break;
        }
        return true;
    }

    private void snapToNearest() {
        int target = clampPosition(Math.round((float) mScrollY / mItemHeight)) * mItemHeight;
        if (target != mScrollY) {
            // No animation starts when mScrollY already lies exactly on an item.
            mScroller.startScroll(0, mScrollY, 0, target - mScrollY, SNAP_DURATION);
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // invalidate triggers the next draw, which calls computeScroll again, so this loop
            // runs until the Scroller finishes.
            mScrollY = mScroller.getCurrY();
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any animation and releases a tracker left over from an unfinished gesture.
        mScroller.forceFinished(true);
        recycleVelocityTracker();
    }
}
