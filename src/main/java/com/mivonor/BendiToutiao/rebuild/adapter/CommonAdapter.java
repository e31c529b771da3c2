package com.mivonor.BendiToutiao.rebuild.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter with a single row layout. Rows are bound through convert with a
 * CommonViewHolder that is kept as the row view's tag and reused with the view.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
            holder = new CommonViewHolder(mContext, mLayoutId, position);
            holder.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
            // A recycled holder still carries the position of its previous row.
            holder.setPosition(position);
        }
        convert(getItem(position), holder);
        return holder.getConvertView();
    }

    /**
     * Replaces all rows with the given items. A null list is ignored.
     */
    public void replaceAll(List<T> elem) {
        if (elem == null) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>(elem);
        } else if (mDatas != elem) {
            mDatas.clear();
            mDatas.addAll(elem);
        }
        notifyDataSetChanged();
    }

    public abstract void convert(T item, CommonViewHolder viewHolder);
}
