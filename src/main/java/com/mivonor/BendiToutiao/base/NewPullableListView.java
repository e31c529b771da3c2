/*
 * ListView that tells a pull-to-refresh container whether a pull down or a pull up may start at
 * its current scroll position. canPullDown and canPullUp first honour the flags set by
 * enablePullDown and enablePullUp, both true by default. They then allow a pull when the list is
 * empty or is scrolled fully to the matching edge.
 */
package com.mivonor.BendiToutiao.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.common.androidlib.widgets.ptr.Pullable;

public class NewPullableListView extends ListView implements Pullable
{

    private boolean enablePullDown = true;
    private boolean enablePullUp = true;

    public NewPullableListView(Context context) {
        super(context);
        initGestureDetector();
    }

    public NewPullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public NewPullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    private void initGestureDetector() {
        setFadingEdgeLength(0);

    }

    @Override
    public boolean canPullDown() {
        if (!enablePullDown) {
            return false;
        } else if (getCount() == 0) {

            return true;
        } else if (getFirstVisiblePosition() == 0
                && getChildAt(0) != null && getChildAt(0).getTop() >= 0) {

            // The first row is visible and its top is not cut off, so the list sits at its very
            // top.
            return true;
        } else
            return false;
    }

    @Override
    public boolean canPullUp() {
        if (!enablePullUp) {
            return false;
        } else if (getCount() == 0) {

            // An empty list allows a pull up. Otherwise the last adapter row must be visible, and
            // its child index is the last minus the first visible position. For example, if
            // positions 5 to 9 are visible, the last row is child 4, and its bottom must lie
            // within the measured height.
            return true;
        } else if (getLastVisiblePosition() == (getCount() - 1)) {

            // adapter的最后一项已显示在listview上，且其底部已完全露出
            if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                    && getChildAt(
                    getLastVisiblePosition() - getFirstVisiblePosition())
                    .getBottom() <= getMeasuredHeight())
                return true;
        }
        return false;
    }

    @Override
    public void enablePullDown(boolean enable) {
        this.enablePullDown = enable;
    }

    @Override
    public void enablePullUp(boolean enable) {
        this.enablePullUp = enable;
    }
}
