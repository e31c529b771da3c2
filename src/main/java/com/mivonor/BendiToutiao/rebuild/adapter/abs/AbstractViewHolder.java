package com.mivonor.BendiToutiao.rebuild.adapter.abs;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Looks up child views of a root view (a layout, a list row, or an activity's window) once per id
 * and caches them, with setters for the common view properties.
 */
public class AbstractViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mRootView;
    /**
     * Layout the row was inflated from, so AbstractListAdapter reuses a row only for the same
     * layout.
     */
    int mItemRes;

    public AbstractViewHolder(View rootView) {
        mRootView = rootView;
    }

    /**
     * Searches the activity's whole window, so it must be created after setContentView.
     */
    public AbstractViewHolder(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
    }

    /**
     * The return type is inferred at the call site. An id that is not in the root gives null.
     */
    public <T extends View> T get(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mRootView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public TextView setText(int viewId, CharSequence text) {
        TextView tv = get(viewId);
        tv.setText(text);
        return tv;
    }

    public TextView setTextColor(int viewId, int color) {
        TextView tv = get(viewId);
        tv.setTextColor(color);
        return tv;
    }

    public View setVisibility(int viewId, int visibility) {
        View view = get(viewId);
        view.setVisibility(visibility);
        return view;
    }

    public int getVisibility(int viewId) {
        return get(viewId).getVisibility();
    }

    public View setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = get(viewId);
        view.setOnClickListener(listener);
        return view;
    }

    public View setClickable(int viewId, boolean clickable) {
        View view = get(viewId);
        view.setClickable(clickable);
        return view;
    }

    public ImageView setImageResource(int viewId, int resId) {
        ImageView iv = get(viewId);
        iv.setImageResource(resId);
        return iv;
    }
}
