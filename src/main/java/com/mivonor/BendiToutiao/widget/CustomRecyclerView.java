package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Horizontal RecyclerView placed inside a pull-to-refresh frame (the banner row of the circle
 * list). While a drag on it is horizontal, the frame set with setNestParent is disabled, so the
 * drag scrolls the row instead of pulling the list down; the frame is enabled again when the
 * finger is lifted.
 */
public class CustomRecyclerView extends RecyclerView {

    private PtrHTFrameLayout mNestParent;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mParentDisabled;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNestParent(PtrHTFrameLayout nestParent) {
        this.mNestParent = nestParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                if (!mParentDisabled && dx > mTouchSlop && dx > dy) {
                    setParentEnabled(false);
                } else if (!mParentDisabled && dy > mTouchSlop && dy > dx) {
                    // A vertical drag belongs to the list and its pull-to-refresh.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                setParentEnabled(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setParentEnabled(boolean enabled) {
        mParentDisabled = !enabled;
        if (mNestParent != null) {
            mNestParent.setEnabled(enabled);
        }
    }
}
