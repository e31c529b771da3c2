package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 两个子视图的自定义布局，第一个保持自身宽度，第二个为文本，空间不足时截断
 *
 */

public class ImageOneLinearLayout extends FrameLayout {

    public ImageOneLinearLayout(Context context) {
        super(context);
    }

    public ImageOneLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageOneLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only exactly two children get custom placement. The first is pinned to the right edge and
     * the second, a TextView, sits at left 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (this.getChildCount() != 2) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        try {
            View firstView = this.getChildAt(0);
            TextView secondView = (TextView) this.getChildAt(1);
            int width = this.getMeasuredWidth();
            int firstViewWidth = firstView.getMeasuredWidth();
            int height = this.getMeasuredHeight();

            // If the first view alone is too wide, the text is hidden and default FrameLayout
            // layout is used.
            if (width < firstViewWidth) {
                secondView.setVisibility(GONE);
                super.onLayout(changed, l, t, r, b);
            } else if (width < firstViewWidth + secondView.getMeasuredWidth()) {
                int secondWidth = width - firstViewWidth;

                firstView.layout(width - firstViewWidth, getPaddingTop(), width, height);
                secondView.layout(0, getPaddingTop(), secondWidth, height);

                String string = secondView.getText().toString();
                string = getSuitableString(secondView, string, secondWidth);
                secondView.setText(string);

            } else {
                firstView.layout(secondView.getMeasuredWidth(), getPaddingTop(), width, height);
                secondView.layout(0, getPaddingTop(), secondView.getMeasuredWidth(), height);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops two characters at a time until the text with "..." after it fits or has two characters
     * left, then appends "...". For example, "abcdef" that is too wide becomes "abcd", then "ab",
     * giving "ab...". Text shorter than two characters becomes just "...". The text fits in the
     * width less the TextView's own paddings, so the next layout finds the shortened text fits.
     */
    private String getSuitableString(TextView tv, String str, int secondWidth) {
        String string;
        secondWidth -= tv.getCompoundPaddingLeft() + tv.getCompoundPaddingRight();
        float tvLen = tv.getPaint().measureText(str + "...");
        if (str.length() < 2) {
            string = "...";
        } else {
            while (tvLen > secondWidth && str.length() > 2) {
                str = str.substring(0, str.length() - 2);
                tvLen = tv.getPaint().measureText(str + "...");
            }
            string = str + "...";
        }
        return string;
    }

}
