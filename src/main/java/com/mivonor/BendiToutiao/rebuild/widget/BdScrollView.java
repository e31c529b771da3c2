/*
 * Extends ScrollView so that each scroll-offset change is forwarded to one optional listener after
 * the base class has handled it; the listener gets the new and old left and top offsets.
 */
package com.mivonor.BendiToutiao.rebuild.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BdScrollView extends ScrollView {
    public BdScrollView(Context context) {
        super(context);
    }

    public BdScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BdScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface ScrollViewListener {
        void onScrollViewChange(int l, int t, int oldl, int oldt);
    }

    private ScrollViewListener mListener;
    /**
     * Only one listener is kept, so a later call replaces the earlier one; passing null stops the
     * forwarding.
     */
    public void setScrollViewListener(ScrollViewListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (null != mListener) {
            mListener.onScrollViewChange(l, t, oldl, oldt);
        }
    }

}
