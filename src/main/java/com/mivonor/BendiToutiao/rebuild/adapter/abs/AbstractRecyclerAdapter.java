package com.mivonor.BendiToutiao.rebuild.adapter.abs;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with one row layout over mList, below any number of header views. Each
 * header is its own row, so data index = adapter position - getHeaderCount(). Subclasses bind rows
 * in onBindViewHolder(holder, position), where position is already the data index.
 */
public abstract class AbstractRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Header rows use types -1, -2, ... in order of addition; data rows use type 0.
     */
    private static final int TYPE_ITEM = 0;

    protected List<T> mList = new ArrayList<>();
    private final List<View> mHeaderViews = new ArrayList<>();

    protected abstract int getItemRes();

    /**
     * Copies the items into the adapter's own list. A null list empties it.
     */
    public void setDataList(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        if (view != null && !mHeaderViews.contains(view)) {
            mHeaderViews.add(view);
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return mHeaderViews.size();
    }

    /**
     * Takes a data index, not an adapter position.
     */
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return -1 - position;
        }
        return TYPE_ITEM;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            View headerView = mHeaderViews.get(-1 - viewType);
            if (headerView.getLayoutParams() == null) {
                headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return BaseViewHolder.createViewHolder(headerView);
        }
        return BaseViewHolder.createViewHolder(parent.getContext(), parent, getItemRes());
    }

    /**
     * Header rows are prebuilt and not bound. Data rows go to onBindViewHolder(holder, index).
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (position < getHeaderCount()) {
            return;
        }
        onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Header rows take the full row width in a grid.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position < getHeaderCount()) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return spanSizeLookup.getSpanSize(position);
                }
            });
        }
    }
}
