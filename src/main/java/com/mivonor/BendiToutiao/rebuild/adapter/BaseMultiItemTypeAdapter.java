package com.mivonor.BendiToutiao.rebuild.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Header/footer adapter whose rows come from ItemViewDelegates. Each item goes to the first
 * delegate, in order of registration, whose isForViewType accepts it; an item no delegate accepts
 * gets the UnknownTypeDelegate row. Positions handed to delegates and to the item click listener
 * are indexes into the data list, not adapter positions.
 */
public class BaseMultiItemTypeAdapter<T> extends BaseHeaderFootAdapter<T> {

    private final List<ItemViewDelegate<T>> mItemViewDelegates = new ArrayList<>();
    private final ItemViewDelegate mUnknownTypeDelegate = new UnknownTypeDelegate();
    private OnItemClickListener<T> mOnItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(T data, BaseViewHolder holder, int position);
    }

    public BaseMultiItemTypeAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    /**
     * A delegate's type must be unique and must not be TYPE_HEADER (-1) or TYPE_FOOTER (-2).
     */
    public BaseMultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        if (delegate != null) {
            mItemViewDelegates.add(delegate);
        }
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the rows with the given items. The adapter keeps its own list object, so a list
     * shared with the owner stays shared.
     */
    public void setData(List<T> datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        if (datas != mDatas) {
            mDatas.clear();
            if (datas != null) {
                mDatas.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends items at the end. Null or empty lists are ignored.
     */
    public void addData(List<T> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Inserts items at a data index, for example 0 puts them above the present rows.
     */
    public void addData(int position, List<T> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.addAll(position, datas);
        notifyDataSetChanged();
    }

    @Override
    protected int getItemType(int position) {
        T item = mDatas.get(position);
        for (ItemViewDelegate<T> delegate : mItemViewDelegates) {
            if (delegate.isForViewType(item, position)) {
                return delegate.getItemType();
            }
        }
        return mUnknownTypeDelegate.getItemType();
    }

    @Override
    protected BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate delegate = getDelegateByType(viewType);
        View itemView = delegate.getItemView();
        if (itemView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(delegate.getItemViewLayoutId(), parent, false);
        }
        if (itemView.getLayoutParams() == null) {
            // Rows built in code fill the list width, as inflated rows do.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final BaseViewHolder holder = new BaseViewHolder(itemView);
        // Set once per holder. A delegate may replace it in convert with its own listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single header row sits at adapter position 0, so data index = position - 1.
                int position = holder.getAdapterPosition() - 1;
                if (mOnItemClickListener != null && mDatas != null && position >= 0 && position < mDatas.size()) {
                    mOnItemClickListener.onItemClick(mDatas.get(position), holder, position);
                }
            }
        });
        return holder;
    }

    @Override
    protected void onBindHolder(BaseViewHolder holder, int position) {
        ItemViewDelegate delegate = getDelegateByType(holder.getItemViewType());
        delegate.convert(holder, mDatas.get(position), position);
    }

    private ItemViewDelegate getDelegateByType(int viewType) {
        for (ItemViewDelegate<T> delegate : mItemViewDelegates) {
            if (delegate.getItemType() == viewType) {
                return delegate;
            }
        }
        return mUnknownTypeDelegate;
    }
}
