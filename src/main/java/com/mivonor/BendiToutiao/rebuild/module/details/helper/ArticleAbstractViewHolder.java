/*
 * Caches views by id within one activity: get checks the SparseArray first, falls back to
 * findViewById, and stores only non-null results.
 */
package com.mivonor.BendiToutiao.rebuild.module.details.helper;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

/**
 * 详情页的 View 缓存：按 id 在页面中查找 View，找到后记下，下次直接返回。
 */
public class ArticleAbstractViewHolder {

    private final Activity mActivity;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ArticleAbstractViewHolder(Activity activity) {
        mActivity = activity;
    }

    /**
     * @return 页面中该 id 的 View，没有时为 null
     */
    public View get(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mActivity.findViewById(viewId);
            // A miss is not cached, so an id whose view appears later is still found on a later
            // call.
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return view;
    }
}
