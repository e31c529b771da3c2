package com.mivonor.BendiToutiao.rebuild.adapter.abs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over mList. Each row keeps an AbstractViewHolder as its tag; a recycled row is
 * reused only when it was inflated from the layout getItemRes gives for the new position.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList = new ArrayList<>();

    public AbstractListAdapter(Context context) {
        mContext = context;
    }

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

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemRes = getItemRes(position);
        AbstractViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof AbstractViewHolder) {
            holder = (AbstractViewHolder) convertView.getTag();
            if (holder.mItemRes != itemRes) {
                holder = null;
            }
        }
        if (holder == null) {
            convertView = LayoutInflater.from(mContext).inflate(itemRes, parent, false);
            holder = new AbstractViewHolder(convertView);
            holder.mItemRes = itemRes;
            convertView.setTag(holder);
        }
        onBindViewHolder(parent, holder, position);
        return convertView;
    }

    protected abstract int getItemRes(int position);

    protected abstract void onBindViewHolder(ViewGroup parent, AbstractViewHolder holder, int position);
}
