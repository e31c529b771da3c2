/*
 * Turns page snapping into a selection callback. The constructor attaches a PagerSnapHelper and a
 * scroll listener to the RecyclerView. Whenever scrolling goes idle, checkSelect asks the snap
 * helper for the view closest to centre and reports that view's adapter position. mCurrentPosition
 * holds the last reported position across calls so that the same page is reported only once.
 */
package com.mivonor.BendiToutiao.rebuild.module.circletinyvideo;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 整页滑动的 RecyclerView：每次滑动停在新的一页时回调 {@link OnItemSelectListener#onItemSelect(int)}。
 */
public class PagerSnapCallbackHelper {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final OnItemSelectListener mListener;
    /**
     * Starts at NO_POSITION, so the first valid position that is found gets reported.
     */
    private int mCurrentPosition = RecyclerView.NO_POSITION;

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    public PagerSnapCallbackHelper(RecyclerView recyclerView, OnItemSelectListener listener) {
        mListener = listener;
        mSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkSelect(recyclerView);
                }
            }
        });
    }

    /**
     * 数据刚装好、还没滑动过时由使用方调用，选中当前停着的那一页
     */
    public void checkSelect(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = mSnapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int position = layoutManager.getPosition(snapView);
        // Repeats are dropped: a drag that settles back on page 4 after page 4 was already
        // reported gives no second callback.
        if (position != RecyclerView.NO_POSITION && position != mCurrentPosition) {
            mCurrentPosition = position;
            if (mListener != null) {
                mListener.onItemSelect(position);
            }
        }
    }
}
