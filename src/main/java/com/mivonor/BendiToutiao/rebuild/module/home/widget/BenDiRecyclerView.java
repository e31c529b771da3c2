package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Feed list. Unlike RecyclerView, scrollTo moves the list to an absolute offset, which is how a
 * channel page gets back the scroll distance it had before it was destroyed.
 */
public class BenDiRecyclerView extends RecyclerView {

    public BenDiRecyclerView(Context context) {
        super(context);
    }

    public BenDiRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BenDiRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 滑动到指定的绝对位置：按当前已滑动的距离换算成相对滑动
     */
    @Override
    public void scrollTo(int x, int y) {
        int dx = x - computeHorizontalScrollOffset();
        int dy = y - computeVerticalScrollOffset();
        if (dx != 0 || dy != 0) {
            scrollBy(dx, dy);
        }
    }
}
