/*
 * Wraps ViewPager so that swiping can be switched off, and so that the IllegalArgumentException it
 * can throw during multi-touch zoom is caught. Both touch methods check the lock first and then
 * delegate to ViewPager inside a try block.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager。双指缩放时系统可能给出失效的触点，ViewPager 会抛 IllegalArgumentException，这里吞掉；
 * setLocked(true) 后不能左右翻页。
 */
public class HackyViewPager extends ViewPager {

    private boolean isLocked;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, the pager never intercepts touches, so child views such as a zoomable
        // picture get every touch.
        if (isLocked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event that threw is dropped, and the gesture continues with the next event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isLocked) {
            // Returning false here means the pager does not handle the touch, so no page drag
            // starts.
            return false;
        }
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean isLocked() {
        return isLocked;
    }
}
