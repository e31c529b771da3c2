/*
 * Caches one row of a list or grid: the inflated root view, the child views already found by id,
 * and the row's current position. The holder is stored as the root view's tag, and get reads it
 * back from that tag when a row is recycled.
 */
package com.bradazo.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@link CommonAdapter} 的行视图缓存：一行的根视图和按 id 找过的子视图。
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get find this holder again when the row comes back as convertView.
        mConvertView.setTag(this);
    }

    /**
     * 复用 convertView 上的 ViewHolder，没有时新建一行
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // This assumes convertView was inflated by this class, so its tag is a ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A recycled holder still carries its old row's position, so the position is updated here.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // findViewById runs only once per id; later calls use the cached view.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Returns the holder so calls can be chained.
     */
    public ViewHolder setImageBackgoungResource(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }
}
