/*
 * ScrollView that reports every scroll change to one OnScrollChangedListener. When a downward
 * change ends at the bottom, it also notifies all registered ScrollListeners in the order they
 * were added.
 */
package com.mivonor.BendiToutiao.rebuild.module.details.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页的滚动容器：滚动时回调 OnScrollChangedListener，滚到底部时通知每个 ScrollListener（加载更多评论）。
 */
public class BenDiScrollView extends ScrollView {

    private OnScrollChangedListener mOnScrollChangedListener;
    private final List<ScrollListener> mScrollListeners = new ArrayList<>();

    public BenDiScrollView(Context context) {
        super(context);
    }

    public BenDiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BenDiScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a second call replaces the first, and null removes it.
     */
    public void setOnScollChangeListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public void addScrollChangeListener(ScrollListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called once per
        // bottom event.
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
        // 向下滚动并到达底部
        if (t > oldt && isScrollToBottom()) {
            for (ScrollListener listener : mScrollListeners) {
                listener.onScrollToBottom();
            }
        }
    }

    private boolean isScrollToBottom() {
        if (getChildCount() == 0) {
            return false;
        }
        View child = getChildAt(0);
        // With a child bottom of 2000, no bottom padding and a height of 800, the bottom is
        // reached once scrollY is 1200 or more.
        return child.getBottom() + getPaddingBottom() <= getHeight() + getScrollY();
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * 滚动到底部
     */
    public interface ScrollListener {
        void onScrollToBottom();
    }
}
