/*
 * Draws a drawable as a divider between RecyclerView items. getItemOffsets reserves a gap as wide
 * or as tall as the drawable's intrinsic size, and onDraw paints the drawable into exactly that
 * gap for each attached child. The orientation chosen at construction decides both the gap side
 * and which draw method runs. If the drawable cannot be loaded, no space is reserved and nothing
 * is drawn.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView divider drawn with a drawable. VERTICAL_LIST puts it under each row of a list that
 * scrolls vertically, with the drawable's intrinsic height; HORIZONTAL_LIST puts it right of each
 * item with the drawable's intrinsic width.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = 0;
    public static final int HORIZONTAL_LIST = 1;

    private final Drawable mDivider;
    /**
     * Any value other than HORIZONTAL_LIST is handled as VERTICAL_LIST, in both getItemOffsets and
     * onDraw.
     */
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A missing drawable must reserve no space, otherwise empty gaps would show with nothing
        // painted in them.
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // A list laid out horizontally needs upright lines between its items, so HORIZONTAL_LIST
        // uses drawVertical and the vertical list uses drawHorizontal.
        if (mOrientation == HORIZONTAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Lines below the rows, between the list's left and right padding.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The child's bottom margin and its translation are added so the line sits in the gap
            // under the item and follows it while an item animation moves it.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            // The height matches the bottom offset from getItemOffsets, so the line fills the
            // reserved gap exactly.
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Lines right of the items, between the list's top and bottom padding.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Like drawHorizontal, this adds the right margin and the X translation so the line
            // follows a moving item. Its width equals the right offset that was reserved.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
