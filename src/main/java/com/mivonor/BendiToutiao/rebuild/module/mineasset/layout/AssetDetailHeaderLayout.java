/*
 * Header view for the asset detail screen. It inflates view_asset_detail_header into itself and
 * fills its texts from up to three summary entries. Every constructor calls initView, so the view
 * holder exists before setData can run. Entry 0 feeds the first title and rank, entry 1 the total
 * title and rank, and entry 2 the exchange-rate line. Fixed fallback texts cover entries the list
 * does not have.
 */
package com.mivonor.BendiToutiao.rebuild.module.mineasset.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.model.MineAssetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：用户资产头布局
 */
public class AssetDetailHeaderLayout extends RelativeLayout {

    /**
     * Looks views up by id under this layout and sets their text and visibility.
     */
    private AbstractViewHolder mViewHolder;

    public AssetDetailHeaderLayout(Context context) {
        super(context);
        initView();
    }

    public AssetDetailHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AssetDetailHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_asset_detail_header, this, true);
        mViewHolder = new AbstractViewHolder(this);
    }

    public void setData(List<MineAssetModel.UserSummaryModel> summaryModelList, boolean isDetailEmpty) {
        // A null list is treated as empty, so every line shows its fallback text and both rank
        // lines stay blank.
        if(summaryModelList == null){
            summaryModelList = new ArrayList<>();
        }
        mViewHolder.setText(R.id.view_asset_detail_header_before_title, summaryModelList.size() > 0 ? summaryModelList.get(0).getDesc() : "昨日收益：0元");
        // A rank is shown in parentheses only when it is non-empty. For example "12" is shown as
        // "(12)", while null or "" is shown as "".
        String sub = summaryModelList.size() > 0 ? summaryModelList.get(0).getRank() : "";
        mViewHolder.setText(R.id.view_asset_detail_header_before_sub, TextUtils.isEmpty(sub) ? "" : "("+sub+")");
        // A list with only one entry reaches this fallback, so the total title shows the same
        // default text as the first line.
        mViewHolder.setText(R.id.view_asset_detail_header_total_title, summaryModelList.size() > 1 ? summaryModelList.get(1).getDesc() : "昨日收益：0元");
        String rank = summaryModelList.size() > 1 ? summaryModelList.get(1).getRank() : "";
        mViewHolder.setText(R.id.view_asset_detail_header_total_sub, TextUtils.isEmpty(rank) ? "" : "("+rank+")");
        // Only the description of the third entry is used, and it has no rank line.
        mViewHolder.setText(R.id.view_asset_detail_header_rate, summaryModelList.size() > 2 ? summaryModelList.get(2).getDesc() : "昨日汇率：1000金币=1元");
        // The flag switches between two states: with detail rows the divider is shown and the
        // empty view hidden, and without them the reverse.
        mViewHolder.setVisibility(R.id.view_asset_detail_header_divider, isDetailEmpty ? GONE : VISIBLE);// 有明细时显示分割线
        mViewHolder.setVisibility(R.id.view_asset_detail_header_empty, isDetailEmpty ? VISIBLE : GONE);// 没有明细时显示空布局
    }
}
