/*
 * Draws a vertical strip of letters and reports which one a finger is on. onMeasure asks for two
 * text sizes per letter in height. getItemHeight splits the content height among the letters but
 * caps each slot at two text sizes, and getLettersTop centres the resulting block. onDraw and
 * onTouchEvent both use this geometry, so what is drawn matches what is hit. Down and move events
 * map y to a clamped letter index and report only changes, to OnLetterTouchedListener and
 * OnTouchStateListener. Up and cancel clear the selection and report the end.
 */
package com.mivonor.BendiToutiao.rebuild.module.location.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：字母自上而下平均排列，手指按下或滑过某个字母时回调该字母及其下标。
 */
public class SliderBarView extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#be0117");

    /**
     * Starts as an empty array instead of null, so length checks in measure, draw and touch never
     * need a null test.
     */
    private String[] mLetters = new String[0];
    private final Paint mPaint;
    /**
     * The index of the letter under the finger, drawn in COLOR_SELECTED; -1 means none.
     */
    private int mChoose = -1;
    private OnLetterTouchedListener mOnLetterTouchedListener;
    private OnTouchStateListener mOnTouchStateListener;

    public SliderBarView(Context context) {
        this(context, null);
    }

    public SliderBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setLetter(String[] letters) {
        mLetters = letters == null ? new String[0] : letters;
        // A new letter array makes any old index meaningless, so the selection is cleared.
        mChoose = -1;
        // The desired height depends on the number of letters, so a new measure is needed as well
        // as a redraw.
        requestLayout();
        invalidate();
    }

    public void setOnLetterTouchedListener(OnLetterTouchedListener listener) {
        mOnLetterTouchedListener = listener;
    }

    void setOnTouchStateListener(OnTouchStateListener listener) {
        mOnTouchStateListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时按字母数量计算高度
        int desiredWidth = (int) (mPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (mPaint.getTextSize() * 2 * mLetters.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * 每个字母占的高度：字母过少时不拉伸，最多为文字高度的两倍
     */
    private float getItemHeight() {
        if (mLetters.length == 0) {
            return 0;
        }
        // With a content height of 1000 and 26 letters, each slot is about 38.5 (under the 72
        // cap). With 5 letters, each slot would be 200 but is capped at 72, so few letters are not
        // spread out.
        float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mLetters.length;
        return Math.min(itemHeight, mPaint.getTextSize() * 2);
    }

    /**
     * 字母区域的起点：字母整体竖直居中
     */
    private float getLettersTop() {
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // For the 5-letter case (1000 content, 72 per slot, 360 in total), the block starts at
        // paddingTop + 320, which centres it.
        return getPaddingTop() + (contentHeight - getItemHeight() * mLetters.length) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        float top = getLettersTop();
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // FontMetrics top is negative, so this centres the glyphs in each slot. The baseline lands
        // at half the slot height minus half of the ascent-to-descent span.
        float baselineOffset = (itemHeight - fm.bottom - fm.top) / 2;
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawText(mLetters[i], x, top + itemHeight * i + baselineOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false with no letters, so the touch is not consumed and can reach other views.
        if (mLetters.length == 0) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps the parent from taking over the gesture while the finger drags along the
                // bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                // With y = 400, a letters top of 320 and a slot of 72, (400 - 320) / 72 gives
                // index 1. Touches above or below the block are clamped to the first or last
                // letter.
                int index = (int) ((event.getY() - getLettersTop()) / getItemHeight());
                index = Math.max(0, Math.min(mLetters.length - 1, index));
                // Callbacks fire only when the index changes, so moving within one letter's slot
                // reports nothing new.
                if (index != mChoose) {
                    mChoose = index;
                    invalidate();
                    if (mOnLetterTouchedListener != null) {
                        mOnLetterTouchedListener.onTouched(index, mLetters[index]);
                    }
                    if (mOnTouchStateListener != null) {
                        mOnTouchStateListener.onTouching(mLetters[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the highlight so no letter stays selected after release.
                mChoose = -1;
                invalidate();
                if (mOnTouchStateListener != null) {
                    mOnTouchStateListener.onTouchEnd();
                }
                return true;
            default:
                // Other actions are consumed too, so the gesture stays with the bar until up or
                // cancel.
                return true;
        }
    }

    /**
     * Public callback for picking the letter's position; the listener is free to map that index to
     * a list row.
     */
    public interface OnLetterTouchedListener {
        /**
         * @param position 字母在 setLetter 数组中的下标
         * @param selected 该字母
         */
        void onTouched(int position, String selected);
    }

    /**
     * 按下的状态，供 SliderBarLayout 显示当前字母
     */
    interface OnTouchStateListener {
        void onTouching(String letter);

        void onTouchEnd();
    }
}
