/*
 * Binds NewsList rows for the public account list. It registers each layout in
 * Constants.LIST_VIEW_LAYOUT_ITEM_IDS_PUBLIC under its index as view type, and delegates all
 * binding to ViewUtils.bindDataToMultiItemsForPublicLocalNews with the activity and screen width.
 */
package com.mivonor.BendiToutiao.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.utils.ViewUtils;

import java.util.List;

public class PublicAdapter extends BaseMultiItemQuickAdapter<NewsList, MultipleItemViewHolder> {

    private Activity mCtx;
    private int screenWidth;

    public PublicAdapter(List<NewsList> data, Activity activity, int screenWidth) {
        super(data);
        this.mCtx = activity;
        this.screenWidth = screenWidth;
        // An item's type must be a valid index into this array to have a registered layout.
        for (int i = 0; i < Constants.LIST_VIEW_LAYOUT_ITEM_IDS_PUBLIC.length; i++) {
            addItemType(i, Constants.LIST_VIEW_LAYOUT_ITEM_IDS_PUBLIC[i]);
        }
    }

    @Override
    protected void convert(MultipleItemViewHolder helper, NewsList item) {
        ViewUtils.bindDataToMultiItemsForPublicLocalNews(mCtx,item, helper, screenWidth);
    }

}
