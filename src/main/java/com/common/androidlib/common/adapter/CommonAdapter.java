package com.common.androidlib.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView,GridView提供通用的Adapter（单一布局）
 * <p>
 * Each row keeps its CommonViewHolder as the view's tag and is reused with it. Rows are handed to
 * convert(T, CommonViewHolder); subclasses written against the IViewHolder interface override
 * convert(T, IViewHolder) instead, which the first form calls.
 *
 * @param <T>
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> lists;
    protected int mItemLayoutResId;

    public CommonAdapter(Context context, List<T> datas, int item_layout_resId) {
        this.mContext = context;
        this.lists = datas;
        this.mItemLayoutResId = item_layout_resId;
    }

    /**
     * 创建视图的回调
     *
     * @param item       实体Javabean对象
     * @param viewHolder ViewHolder
     */
    public void convert(T item, CommonViewHolder viewHolder) {
        convert(item, (IViewHolder) viewHolder);
    }

    public void convert(T item, IViewHolder viewHolder) {
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public T getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
            holder = new CommonViewHolder(mContext, mItemLayoutResId, position, false);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
            // A recycled holder still carries the position of its previous row.
            holder.setPosition(position);
        }
        convert(getItem(position), holder);
        return holder.getConvertView();
    }

    /**
     * 替换数据源：the adapter shows the given list object from now on, so later changes to it
     * appear after notifyDataSetChanged.
     *
     * @param elem
     */
    public void replace(List<T> elem) {
        lists = elem;
        notifyDataSetChanged();
    }

    /**
     * 替换所有：copies the items into the adapter's list. A null list is ignored.
     *
     * @param elem
     */
    public void replaceAll(List<T> elem) {
        if (elem == null) {
            return;
        }
        if (lists == null) {
            lists = new ArrayList<>(elem);
        } else if (lists != elem) {
            lists.clear();
            lists.addAll(elem);
        }
        notifyDataSetChanged();
    }
}
