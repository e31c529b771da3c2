/*
 * Draws a horizontal line with evenly spaced stops, each stop's label above it, and a round thumb
 * that can be dragged or tapped; on release the thumb snaps to the nearest stop and
 * onSelectListener gets that index. setString supplies the labels, and setProgress picks a stop
 * without a callback. mCurrentIndex holds the committed stop and mTouchX the live finger position.
 * onDraw uses mTouchX when it is 0 or more and mCurrentIndex otherwise. getPointX and
 * getNearestIndex both work from the current width, so they agree after any resize.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 分档滑动选择条（如字号 小/标准/大）：一条横线上等距排列各档位，文字在上方，圆形滑块可拖动或点击，
 * 松手时停在最近的档位并回调其下标。
 */
public class SlideSelectView extends View {

    private static final int COLOR_LINE = Color.parseColor("#cccccc");
    private static final int COLOR_TEXT = Color.parseColor("#666666");
    private static final int COLOR_TEXT_SELECTED = Color.parseColor("#be0117");
    private static final int COLOR_THUMB = Color.parseColor("#be0117");

    /**
     * setString replaces null with an empty array, so this is never null; drawing and touch
     * handling both check for zero length.
     */
    private String[] mStrings = new String[0];
    private int mCurrentIndex;
    /** 拖动中滑块的横坐标，未拖动时为 -1 */
    private float mTouchX = -1;

    private final Paint mLinePaint;
    private final Paint mTextPaint;
    private final Paint mThumbPaint;
    private final float mThumbRadius;
    private final float mPointRadius;
    private final float mSidePadding;
    private final float mTextLineGap;

    private onSelectListener mOnSelectListener;

    public SlideSelectView(Context context) {
        this(context, null);
    }

    public SlideSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbRadius = dp2px(10);
        mPointRadius = dp2px(3);
        mSidePadding = dp2px(30);
        mTextLineGap = dp2px(14);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(COLOR_LINE);
        mLinePaint.setStrokeWidth(dp2px(1));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));

        mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint.setColor(COLOR_THUMB);
    }

    /**
     * 各档位的文字
     */
    public void setString(String[] strings) {
        mStrings = strings == null ? new String[0] : strings;
        // Keeps the committed stop inside the new array, falling back to the first stop.
        if (mCurrentIndex >= mStrings.length) {
            mCurrentIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * 选中某一档（不回调）
     */
    public void setProgress(int index) {
        // Out-of-range indices are ignored, so this has to follow setString.
        if (index >= 0 && index < mStrings.length) {
            mCurrentIndex = index;
            // Clearing a drag in progress makes the thumb jump to the chosen stop.
            mTouchX = -1;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width the parent offers; the height fits one line of text, the gap and the
        // thumb's diameter, plus padding.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int desiredHeight = (int) (getPaddingTop() + (fm.bottom - fm.top) + mTextLineGap + mThumbRadius * 2 + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    private float getLineY() {
        // The line's center is one thumb radius above the bottom padding, so the thumb touches the
        // padding without being clipped.
        return getHeight() - getPaddingBottom() - mThumbRadius;
    }

    private float getLineStart() {
        return getPaddingLeft() + mSidePadding;
    }

    private float getLineEnd() {
        return getWidth() - getPaddingRight() - mSidePadding;
    }

    /**
     * 第 index 档的横坐标
     */
    private float getPointX(int index) {
        if (mStrings.length <= 1) {
            return (getLineStart() + getLineEnd()) / 2;
        }
        // A line from 90 to 990 with 4 labels puts the stops at 90, 390, 690 and 990; a single
        // label sits in the middle.
        return getLineStart() + (getLineEnd() - getLineStart()) * index / (mStrings.length - 1);
    }

    /**
     * 离 x 最近的档位
     */
    private int getNearestIndex(float x) {
        int nearest = 0;
        float minDistance = Float.MAX_VALUE;
        // Strict less-than keeps the lower index when x is exactly halfway between two stops.
        for (int i = 0; i < mStrings.length; i++) {
            float distance = Math.abs(getPointX(i) - x);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStrings.length == 0) {
            return;
        }
        float lineY = getLineY();
        canvas.drawLine(getLineStart(), lineY, getLineEnd(), lineY, mLinePaint);
        // The labels' baseline sits halfway into the gap above the thumb.
        float textBaseline = lineY - mThumbRadius - mTextLineGap / 2;
        // While dragging, the label nearest the finger is highlighted before release.
        int highlight = mTouchX >= 0 ? getNearestIndex(mTouchX) : mCurrentIndex;
        for (int i = 0; i < mStrings.length; i++) {
            float x = getPointX(i);
            canvas.drawCircle(x, lineY, mPointRadius, mLinePaint);
            mTextPaint.setColor(i == highlight ? COLOR_TEXT_SELECTED : COLOR_TEXT);
            canvas.drawText(mStrings[i], x, textBaseline, mTextPaint);
        }
        float thumbX = mTouchX >= 0 ? mTouchX : getPointX(mCurrentIndex);
        canvas.drawCircle(thumbX, lineY, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mStrings.length == 0) {
            return false;
        }
        // The finger position is clamped to the line so the thumb never leaves it: a touch at x 10
        // with the line starting at 90 gives 90.
        float x = Math.max(getLineStart(), Math.min(getLineEnd(), event.getX()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as scroll views from taking over the gesture once it starts
                // here.
                getParent().requestDisallowInterceptTouchEvent(true);
                mTouchX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                mTouchX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mTouchX = -1;
                // Uses this event's clamped x, so a tap with no move also selects the nearest
                // stop.
                mCurrentIndex = getNearestIndex(x);
                invalidate();
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(mCurrentIndex);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the drag and keeps the previous stop, with no callback.
                mTouchX = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private float dp2px(float dp) {
        // Returns unrounded float pixels, which the drawing code uses directly.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface onSelectListener {
        void onSelect(int index);
    }
}
