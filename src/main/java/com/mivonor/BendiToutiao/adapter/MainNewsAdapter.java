/*
 * Binds NewsList items to rows of several layouts. The constructor registers each layout in
 * Constants.LIST_VIEW_LAYOUT_ITEM_IDS under a view type equal to its index. convert passes each
 * item, its holder, the activity and the screen width to ViewUtils.bindDataToMultiItems.
 */
package com.mivonor.BendiToutiao.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.utils.ViewUtils;

import java.util.List;

/**
 * 新闻适配器
 */
public class MainNewsAdapter extends BaseMultiItemQuickAdapter<NewsList, MultipleItemViewHolder> {

    private Activity mCtx;
    private int screenWidth;

    public MainNewsAdapter(List<NewsList> data, Activity ctx, int screenWidth) {
        super(data);
        this.mCtx = ctx;
        this.screenWidth = screenWidth;
        // Item type i maps to layout i, so an item's type must lie in 0..length-1 to have a
        // registered layout.
        for (int i = 0; i < Constants.LIST_VIEW_LAYOUT_ITEM_IDS.length; i++) {
            addItemType(i, Constants.LIST_VIEW_LAYOUT_ITEM_IDS[i]);
        }
    }

    @Override
    protected void convert(MultipleItemViewHolder helper, NewsList newsList) {
        ViewUtils.bindDataToMultiItems(mCtx, newsList, helper,screenWidth);
    }

}
