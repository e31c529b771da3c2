package com.mivonor.BendiToutiao.rebuild.module.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for the banner ViewPager: every page change runs for the duration set here instead of
 * the pager's own one.
 */
public class BenDiScroll extends Scroller {

    /** 滑动时间，默认与 Scroller 相同 */
    private int mScrollDuration = 250;

    public BenDiScroll(Context context) {
        super(context);
    }

    public BenDiScroll(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * 设置滑动时间
     */
    public void setScrollDuration(int scrollDuration) {
        mScrollDuration = scrollDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
