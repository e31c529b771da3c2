package com.common.androidlib.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that tells a PullToRefreshLayout whether it sits at its top or bottom edge. Pulling in
 * either direction can be switched off.
 */
public class PullableListView extends ListView implements Pullable {

    private boolean enablePullDown = true;
    private boolean enablePullUp = true;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An empty list may always be pulled down. Otherwise the first row must be shown with its top
     * not above the list's top.
     */
    @Override
    public boolean canPullDown() {
        if (!enablePullDown) {
            return false;
        }
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getListPaddingTop();
    }

    /**
     * The last row must be shown with its bottom inside the list.
     */
    @Override
    public boolean canPullUp() {
        if (!enablePullUp) {
            return false;
        }
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() == getCount() - 1) {
            View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            return last != null && last.getBottom() <= getMeasuredHeight() - getListPaddingBottom();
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
