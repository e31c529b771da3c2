/*
 * Draws a rounded track with a round white thumb and lets the user switch it by a tap or a
 * horizontal drag. The committed state lives in mIsOpen, and the drawn thumb position lives in
 * mThumbFraction, which can differ from it while a drag is in progress. onTouchEvent moves the
 * fraction and calls invalidate so that onDraw repaints. On release, changeState commits the new
 * state through setState and notifies SlideListener only when the state actually changed; setState
 * itself never notifies.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关: 圆角底条加圆形滑块. 点击或拖动滑块切换开关, 由用户切换时回调 SlideListener;
 * setState 只改变显示, 不回调.
 */
public class SlideSwitch extends View {

    private static final int COLOR_ON = Color.parseColor("#e53935");
    private static final int COLOR_OFF = Color.parseColor("#dddddd");

    private Paint mPaint;
    private RectF mTrackRect = new RectF();

    /**
     * The committed on/off state; a tap toggles from this value, and a cancelled gesture snaps
     * back to it.
     */
    private boolean mIsOpen;
    /**
     * 滑块位置: 0 为关闭端, 1 为打开端
     */
    private float mThumbFraction;

    /**
     * The touch X and thumb fraction at ACTION_DOWN, so that each move is applied relative to the
     * press rather than accumulated.
     */
    private float mDownX;
    private float mDownFraction;
    private boolean mIsDragging;
    /**
     * The system touch slop in pixels; a horizontal movement within it still counts as a tap
     * rather than a drag.
     */
    private int mTouchSlop;

    private SlideListener mSlideListener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideListener(SlideListener slideListener) {
        mSlideListener = slideListener;
    }

    /**
     * 设置开关状态, 不回调 SlideListener
     */
    public void setState(boolean isOpen) {
        mIsOpen = isOpen;
        mThumbFraction = isOpen ? 1f : 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default content size is 50x30 dp plus padding, and resolveSize lets an exact or
        // at-most parent spec override it.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float radius = height / 2f;

        mTrackRect.set(left, top, right, bottom);
        // The colour follows the thumb position rather than mIsOpen, so the track changes colour
        // as a drag crosses the midpoint.
        mPaint.setColor(mThumbFraction > 0.5f ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // The thumb is inset by 8% of the track height; for example, a 60 px track gives radius
        // 30, inset 4.8 and a thumb radius of 25.2.
        float inset = height * 0.08f;
        float thumbRadius = radius - inset;
        float minCenterX = left + radius;
        float maxCenterX = right - radius;
        // The thumb centre runs between the centres of the two round ends; fraction 0.5 on a
        // 100x60 px content area gives 30 + 40 * 0.5 = 50.
        float centerX = minCenterX + (maxCenterX - minCenterX) * mThumbFraction;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, top + radius, thumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownFraction = mThumbFraction;
                mIsDragging = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture, so that a horizontal
                    // drag stays with the switch.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mIsDragging && Math.abs(dx) > mTouchSlop) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    // Travel is the content width minus the content height, the same as maxCenterX
                    // - minCenterX in onDraw; for 100x60 px content, travel is 40, so dx = 20 from
                    // fraction 0 gives 0.5.
                    float travel = getWidth() - getPaddingLeft() - getPaddingRight()
                            - (getHeight() - getPaddingTop() - getPaddingBottom());
                    // A track no wider than it is tall has no travel; the check also avoids
                    // dividing by zero.
                    if (travel > 0) {
                        mThumbFraction = Math.max(0f, Math.min(1f, mDownFraction + dx / travel));
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 拖动时按松手位置决定, 点击时切换
                boolean isOpen = mIsDragging ? mThumbFraction > 0.5f : !mIsOpen;
                changeState(isOpen);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Restores the thumb to the committed state and sends no callback.
                setState(mIsOpen);
                break;
        }
        return true;
    }

    /**
     * 用户切换: 状态有变化时回调 open 或 close
     */
    private void changeState(boolean isOpen) {
        // The change is computed before setState overwrites mIsOpen; a drag released on the same
        // side gives no callback.
        boolean isChanged = isOpen != mIsOpen;
        setState(isOpen);
        if (isChanged && mSlideListener != null) {
            if (isOpen) {
                mSlideListener.open();
            } else {
                mSlideListener.close();
            }
        }
    }

    public interface SlideListener {
        void open();

        void close();
    }
}
