/*
 * A fallback delegate that matches no item, reports type 0, gives no ready view but a layout id,
 * and binds nothing, so the layout shows as inflated.
 */
package com.mivonor.BendiToutiao.rebuild.adapter;

import android.view.View;

import com.mivonor.BendiToutiao.R;

/**
 * 未能识别类型的时候，所使用的类型
 */

public class UnknownTypeDelegate implements ItemViewDelegate {
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_style_unknow;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return false;
    }

    @Override
    public void convert(BaseViewHolder holder, Object o, int position) {

    }
}
