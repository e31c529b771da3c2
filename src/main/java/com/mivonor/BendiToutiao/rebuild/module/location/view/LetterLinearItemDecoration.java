/*
 * Draws alphabetical group titles for a vertical RecyclerView list. getItemOffsets reserves a band
 * of mTitleHeight above each row whose data index is a key in mKeys, and onDraw paints the letter
 * into that band for each visible group-first child. onDrawOver paints a sticky title at the top
 * for the group of the first visible child, and pushes it up as the next group's title arrives.
 * All three turn adapter positions into data indices through getDataIndex, which subtracts the
 * header count of an AbstractRecyclerAdapter. Offsets set by setKeys take effect on the next
 * layout pass.
 */
package com.mivonor.BendiToutiao.rebuild.module.location.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractRecyclerAdapter;

/**
 * 城市列表的字母分组标题：每组第一项上方留出标题高度并画出字母，列表顶部悬停当前组的字母，
 * 下一组的标题到达时把它顶上去。
 * The keys are data indices (the first index of each group), so the adapter's header rows are
 * skipped when positions are mapped to them.
 */
public class LetterLinearItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * SparseArray keeps its keys in ascending order, and getGroupLetter's early break relies on
     * that order.
     */
    private SparseArray<String> mKeys = new SparseArray<>();
    /**
     * Height in pixels of every title band, both inline and sticky, from 28dp rounded to the
     * nearest pixel.
     */
    private final int mTitleHeight;
    private final int mTextPaddingLeft;
    private final Paint mBackgroundPaint;
    private final Paint mTextPaint;
    /**
     * Reused by drawTitle to measure text, so no Rect is allocated on each draw.
     */
    private final Rect mTextBounds = new Rect();

    public LetterLinearItemDecoration(Context context) {
        mTitleHeight = dp2px(context, 28);
        mTextPaddingLeft = dp2px(context, 15);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.parseColor("#f5f5f5"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    /**
     * @param keys 每组第一项的数据下标 -> 该组字母
     */
    public void setKeys(SparseArray<String> keys) {
        // Null becomes an empty array, so indexOfKey, size and keyAt never meet null. A non-null
        // array is kept by reference, so the caller's later edits to it change what is drawn.
        mKeys = keys == null ? new SparseArray<String>() : keys;
    }

    public int getTitleHeight() {
        return mTitleHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view with no adapter position (NO_POSITION) or a header row gets -1, so it never gets
        // a title band.
        int dataIndex = getDataIndex(parent, parent.getChildAdapterPosition(view));
        if (dataIndex >= 0 && mKeys.indexOfKey(dataIndex) >= 0) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int dataIndex = getDataIndex(parent, parent.getChildAdapterPosition(child));
            if (dataIndex >= 0 && mKeys.indexOfKey(dataIndex) >= 0) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The band's bottom is the child's top minus its top margin, plus translationY so
                // the band moves with item animations. For example, a child top of 100 with no
                // margin or translation and a title height of 84 gives a band from 16 to 100.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                drawTitle(c, left, bottom - mTitleHeight, right, bottom, mKeys.get(dataIndex));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // With no children or no keys there is nothing to stick.
        if (parent.getChildCount() == 0 || mKeys.size() == 0) {
            return;
        }
        View firstChild = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(firstChild);
        int dataIndex = getDataIndex(parent, position);
        // 头部可见时不悬停
        if (dataIndex < 0) {
            return;
        }
        // Null means the first data row comes before the smallest key, so no group letter applies.
        String letter = getGroupLetter(dataIndex);
        if (letter == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();
        // 下一组的第一项就在第一项之后：悬停标题随它上移
        int nextDataIndex = getDataIndex(parent, position + 1);
        if (nextDataIndex >= 0 && mKeys.indexOfKey(nextDataIndex) >= 0 && parent.getChildCount() > 1) {
            // getChildAt(1) is taken as the row after the first. With a title height of 84, a top
            // padding of 0 and a second child top of 120, nextTitleTop is 36. That is below 84, so
            // top becomes -48 and the sticky band (-48 to 36) sits right on top of the incoming
            // title.
            int nextTitleTop = parent.getChildAt(1).getTop() - mTitleHeight;
            if (nextTitleTop < top + mTitleHeight) {
                top = nextTitleTop - mTitleHeight;
            }
        }
        drawTitle(c, left, top, right, top + mTitleHeight, letter);
    }

    private void drawTitle(Canvas c, int left, int top, int right, int bottom, String letter) {
        c.drawRect(left, top, right, bottom, mBackgroundPaint);
        if (letter != null) {
            mTextPaint.getTextBounds(letter, 0, letter.length(), mTextBounds);
            // Centres the text by its bounds height. For a band from 0 to 84 and a bounds height
            // of 30, the baseline is 0 + 42 + 15 = 57.
            float baseline = top + (bottom - top) / 2f + mTextBounds.height() / 2f;
            c.drawText(letter, left + mTextPaddingLeft, baseline, mTextPaint);
        }
    }

    /**
     * 数据下标所在组的字母：下标不超过它的最大键
     */
    private String getGroupLetter(int dataIndex) {
        // Keeps the value of the last key not above dataIndex. With keys {0:A, 5:B, 12:C} and
        // dataIndex 7, it takes A, then B, then stops at 12 and returns B.
        String letter = null;
        for (int i = 0; i < mKeys.size(); i++) {
            if (mKeys.keyAt(i) <= dataIndex) {
                letter = mKeys.valueAt(i);
            } else {
                break;
            }
        }
        return letter;
    }

    /**
     * adapter 位置减去头部数量；头部或无效位置为 -1
     */
    private int getDataIndex(RecyclerView parent, int adapterPosition) {
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return -1;
        }
        // Adapters that are not AbstractRecyclerAdapter count as having no header.
        int headerCount = 0;
        if (parent.getAdapter() instanceof AbstractRecyclerAdapter) {
            headerCount = ((AbstractRecyclerAdapter) parent.getAdapter()).getHeaderCount();
        }
        // With one header, adapter position 0 gives -1 (the header) and position 3 gives data
        // index 2.
        int dataIndex = adapterPosition - headerCount;
        return dataIndex >= 0 ? dataIndex : -1;
    }

    private static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive pixel values to the nearest integer
        // instead of truncating them.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
