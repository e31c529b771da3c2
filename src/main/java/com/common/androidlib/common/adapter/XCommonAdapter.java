/*
 * Serves a mutable list of TypeModel items to a ListView, GridView or Spinner, picking each row's
 * layout from an array indexed by the item's type. getView reuses a recycled row only when the
 * layout id stored on it matches the layout this position needs; otherwise it inflates a fresh
 * XCommonViewHolder. It then hands the item and holder to the subclass's convert. The list is held
 * by reference, and each mutator changes it and then calls notifyDataSetChanged so the view
 * re-queries.
 */
package com.common.androidlib.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.androidlib.R;

import java.util.List;

/**
 * ListView,GridView,Spinner提供通用的Adapter
 *
 * @param <T>
 */
public abstract class XCommonAdapter<T extends TypeModel> extends BaseAdapter {
    protected Context mContext;
    protected List<T> lists;
    protected int[] mItemLayoutResIds;
    /**
     * Read only when a holder is created, so changing it affects rows inflated afterwards;
     * recycled rows keep their wrapping.
     */
    protected boolean mEnableSliding = false;

    public XCommonAdapter(Context context, List<T> datas, int[] item_layout_resIds) {
        this.mContext = context;
        this.lists = datas;
        mItemLayoutResIds = item_layout_resIds;
    }

    /**
     * 设置是否可以滑动（默认不能滑动）
     *
     * @param enableSliding
     */
    public void enableItemSliding(boolean enableSliding) {
        mEnableSliding = enableSliding;
    }

    /**
     * 创建视图的回调
     *
     * @param item     实体Javabean对象
     * @param holder ViewHolder
     */
    public abstract void convert(T item, XCommonViewHolder holder);

    @Override
    public int getCount() {
        return lists.size();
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
    public int getItemViewType(int position) {
        Integer type = lists.get(position).getItem_type();
        // Types must lie in 0..mItemLayoutResIds.length-1 because getView uses them as array
        // indices; with two layouts, type 1 picks the second and a null type picks the first.
        return type != null ? type : 0;
    }

    @Override
    public int getViewTypeCount() {
        // A null or empty array still reports one type, since the adapter contract needs at least
        // one.
        return mItemLayoutResIds != null && mItemLayoutResIds.length != 0 ? mItemLayoutResIds.length : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XCommonViewHolder holder = null;
        T t = lists.get(position);
        int type = getItemViewType(position);
        int layout_id = mItemLayoutResIds[type];
        if (convertView == null) {
            holder = new XCommonViewHolder(mContext, layout_id, position, mEnableSliding);
        } else {
            // The layout id that XCommonViewHolder put on the row tells whether this recycled view
            // fits; a row built from another layout gets a new holder instead of being rebound.
            int idTag = (int) convertView.getTag(R.id.tag_first);
            if (idTag != layout_id) {
                holder = new XCommonViewHolder(mContext, layout_id, position, mEnableSliding);
            } else {
                holder = (XCommonViewHolder) convertView.getTag(R.id.tag_second);
                // A reused holder keeps its cached child views but must be told its new position.
                holder.mPosition = position;
            }
        }
        convert(t, holder);
        return holder.getConvertView();
    }

    public void addAll(List<T> elem) {
        if (elem == null) {
            return;
        }

        lists.addAll(elem);
        notifyDataSetChanged();
    }

    public void add(T elem) {
        if (elem == null) {
            return;
        }

        lists.add(elem);
        notifyDataSetChanged();
    }

    public void remove(T elem) {
        if (elem == null) {
            return;
        }

        lists.remove(elem);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        lists.remove(index);
        notifyDataSetChanged();
    }

    /**
     * 移除所有
     */
    public void clear() {
        lists.clear();
        notifyDataSetChanged();
    }

    /**
     * 替换所有
     *
     * @param elem
     */
    public void replaceAll(List<T> elem) {
        if (elem == null) {
            return;
        }

        lists.clear();
        lists.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * 加载更多 添加新的集合
     *
     * @param newItems
     */
    public void addMoreItems(List<T> newItems) {
        lists.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * 在指定位置添加集合
     *
     * @param location
     * @param newItems
     */
    public void addMoreItems(int location, List<T> newItems) {
        lists.addAll(location, newItems);
        notifyDataSetChanged();
    }

    /**
     * 清除所有元素
     */
    public void removeAllItems() {
        lists.clear();
        notifyDataSetChanged();
    }
}
