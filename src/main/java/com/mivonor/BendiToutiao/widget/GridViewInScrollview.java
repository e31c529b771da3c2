package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a scrolling parent: it measures itself tall enough to show every row,
 * so the parent does all the scrolling.
 */
public class GridViewInScrollview extends GridView {

    public GridViewInScrollview(Context context) {
        super(context);
    }

    public GridViewInScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewInScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size an AT_MOST spec can carry, so every row is measured and laid out.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
