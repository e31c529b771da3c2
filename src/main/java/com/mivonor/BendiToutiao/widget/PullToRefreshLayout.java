/*
 * Extends the library's pull-to-refresh layout so that content views implementing Pullable also
 * count as pullable. Such views decide through canPullDown and canPullUp whether a pull may start,
 * and other views fall back to the library's own checks.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's pull-to-refresh layout: the library one, with content views that implement this
 * package's Pullable accepted as well.
 */
public class PullToRefreshLayout extends com.common.androidlib.widgets.ptr.PullToRefreshLayout {

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isPullable(View view) {
        return view instanceof Pullable || super.isPullable(view);
    }

    @Override
    protected boolean canContentPullDown() {
        View content = getPullableView();
        // Pullable is checked first, so for such a view its answer replaces the library's check.
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        return super.canContentPullDown();
    }

    @Override
    protected boolean canContentPullUp() {
        View content = getPullableView();
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullUp();
        }
        return super.canContentPullUp();
    }
}
