package com.mivonor.BendiToutiao.rebuild.widget.highlight.helper;

import android.graphics.RectF;
import android.view.Gravity;

/**
 * Where a hint view goes on the guide overlay: margins and a gravity for a FrameLayout child.
 * Subclasses work them out from the highlighted area in initMarginInfo.
 */
public abstract class HintMargin {
    private int mLeftMargin;
    private int mTopMargin;
    private int mBottomMargin;
    private int mGravity = Gravity.LEFT | Gravity.TOP;

    /**
     * @param lightRectF     the highlighted view's area, in overlay coordinates
     * @param baseViewWidth  overlay width
     * @param baseViewHeight overlay height
     * @param viewWidth      hint view's measured width
     * @param viewHeight     hint view's measured height
     */
    public abstract void initMarginInfo(RectF lightRectF, int baseViewWidth, int baseViewHeight, int viewWidth, int viewHeight);

    public int getLeftMargin() {
        return mLeftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    public int getTopMargin() {
        return mTopMargin;
    }

    public void setTopMargin(int topMargin) {
        mTopMargin = topMargin;
    }

    public int getBottomMargin() {
        return mBottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        mBottomMargin = bottomMargin;
    }

    public int getGravity() {
        return mGravity;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }
}
