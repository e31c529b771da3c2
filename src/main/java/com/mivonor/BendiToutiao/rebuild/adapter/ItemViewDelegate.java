/*
 * One row type: its type number, a view or layout, a test for the items it handles, and binding.
 */
package com.mivonor.BendiToutiao.rebuild.adapter;

import android.view.View;

public interface ItemViewDelegate<T> {
    //返回type的int值
    int getItemType();

    //创建Item View
    View getItemView();

    //返回 item 布局文件
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(BaseViewHolder holder, T t, int position);
}
