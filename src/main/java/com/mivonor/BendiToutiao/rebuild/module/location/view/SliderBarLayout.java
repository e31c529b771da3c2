/*
 * Stacks two views in a FrameLayout. A 24dp-wide SliderBarView fills the full height on the end
 * edge, and a 56dp round TextView bubble sits in the centre. The bar's package-private touch-state
 * callback shows the bubble with the current letter while a finger is on the bar and hides it when
 * the touch ends. setLetter and setOnLetterTouchedListener pass straight through to the bar.
 */
package com.mivonor.BendiToutiao.rebuild.module.location.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 字母索引条及其提示：右侧是 SliderBarView，按住时在布局中间显示当前字母。
 * The layout itself is not clickable, so touches outside the bar reach the views under it.
 */
public class SliderBarLayout extends FrameLayout {

    private SliderBarView mSliderBarView;
    private TextView mTvLetter;

    public SliderBarLayout(Context context) {
        this(context, null);
    }

    public SliderBarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mSliderBarView = new SliderBarView(context);
        // The width is 24dp, the height matches the parent, and gravity END pins the bar to the
        // trailing edge.
        LayoutParams barParams = new LayoutParams(dp2px(24), LayoutParams.MATCH_PARENT, Gravity.END);
        // Vertical padding of 8dp is left out of the letter area, because SliderBarView subtracts
        // padding when it spaces the letters.
        mSliderBarView.setPadding(0, dp2px(8), 0, dp2px(8));
        addView(mSliderBarView, barParams);

        mTvLetter = new TextView(context);
        mTvLetter.setTextColor(Color.WHITE);
        mTvLetter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mTvLetter.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#99000000"));
        mTvLetter.setBackgroundDrawable(background);
        // The bubble starts hidden and appears only on the first onTouching callback.
        mTvLetter.setVisibility(GONE);
        // Added after the bar, so the bubble draws above it.
        addView(mTvLetter, new LayoutParams(dp2px(56), dp2px(56), Gravity.CENTER));

        // onTouching fires only when the touched letter changes, so the bubble text updates once
        // per letter, not on every move event.
        mSliderBarView.setOnTouchStateListener(new SliderBarView.OnTouchStateListener() {
            @Override
            public void onTouching(String letter) {
                mTvLetter.setText(letter);
                mTvLetter.setVisibility(VISIBLE);
            }

            @Override
            public void onTouchEnd() {
                mTvLetter.setVisibility(GONE);
            }
        });
    }

    public void setLetter(String[] letters) {
        mSliderBarView.setLetter(letters);
    }

    public void setOnLetterTouchedListener(SliderBarView.OnLetterTouchedListener listener) {
        mSliderBarView.setOnLetterTouchedListener(listener);
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before the int cast.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }
}
