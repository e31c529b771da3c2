package com.mivonor.BendiToutiao.rebuild.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * RecyclerView holder shared by the rebuild adapters. Child views are looked up once per id and
 * cached, so repeated binds skip findViewById.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews;
    private final View mConvertView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    /**
     * Wraps a view that already exists, such as a header container or a footer.
     */
    public static BaseViewHolder createViewHolder(View itemView) {
        return new BaseViewHolder(itemView);
    }

    /**
     * Inflates the layout against the parent without attaching it, so the layout params of the
     * XML root are kept.
     */
    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(itemView);
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * The return type is inferred at the call site. A wrong target type fails with
     * ClassCastException in the caller.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Returns the TextView, so callers can go on styling it.
     */
    public TextView setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return tv;
    }

    public View setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return view;
    }

    public View setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Sets the tag of the row view.
     */
    public BaseViewHolder setTag(Object tag) {
        mConvertView.setTag(tag);
        return this;
    }
}
