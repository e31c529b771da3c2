/*
 * Shows a user's asset detail as a RecyclerView. Its adapter carries an AssetDetailHeaderLayout as
 * a header, followed by one row per detail entry. setData splits the model: the summary and an
 * empty-detail flag go to the header, and the detail list goes to the adapter. The isRmb flag is
 * passed along with the list and picks coin rows or yuan rows. The row mode and the list are
 * stored together in setDataList, so they always change at the same time.
 */
package com.mivonor.BendiToutiao.rebuild.module.mineasset.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseHeaderFootAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.model.MineAssetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：用户资产详情界面
 */
public class AssetDetailLayout extends RelativeLayout {

    /**
     * These are the adapter's row modes. setData never receives them directly; they are derived
     * from its isRmb boolean.
     */
    public static final int TYPE_COIN = 1;
    public static final int TYPE_RMB = 2;

    private AssetDetailHeaderLayout mAssetDetailHeaderLayout;

    private AssetDetailAdapter mAssetDetailAdapter;

    public AssetDetailLayout(Context context) {
        super(context);
        initView();
    }

    public AssetDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AssetDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_asset_detail, this, true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_asset_detail_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAssetDetailAdapter = new AssetDetailAdapter(getContext());
        recyclerView.setAdapter(mAssetDetailAdapter);

        // The header is created after the adapter exists and is added to it, so it scrolls
        // together with the rows.
        mAssetDetailHeaderLayout = new AssetDetailHeaderLayout(getContext());
        mAssetDetailAdapter.addHeaderView(mAssetDetailHeaderLayout);
    }


    /**
     * A null model and a model without detail rows end in the same state: the header shows its
     * empty view and the list is cleared.
     */
    public void setData(MineAssetModel.UserCoinModel userCoinModel, boolean isRmb) {
        if(userCoinModel == null){
            mAssetDetailHeaderLayout.setData(null, true);
            mAssetDetailAdapter.setDataList(new ArrayList<MineAssetModel.UserDetailModel>(), isRmb);
        }else{
            boolean emptyDetail = userCoinModel.getDetail() == null || userCoinModel.getDetail().isEmpty();
            mAssetDetailHeaderLayout.setData(userCoinModel.getSummary(), emptyDetail);
            if(emptyDetail){
                // An empty list is passed rather than null, because setDataList ignores null and
                // would keep the previous rows on screen.
                mAssetDetailAdapter.setDataList(new ArrayList<MineAssetModel.UserDetailModel>(), isRmb);
            }else{
                mAssetDetailAdapter.setDataList(userCoinModel.getDetail(), isRmb);
            }
        }
    }

    private class AssetDetailAdapter extends BaseHeaderFootAdapter<MineAssetModel.UserDetailModel>{

        /**
         * This starts at 0, which matches neither type. The adapter starts with an empty list, so
         * no row is bound before setDataList assigns a real mode.
         */
        private int mInnerType;

        private AssetDetailAdapter(Context context) {
            super(context, new ArrayList<MineAssetModel.UserDetailModel>());
        }

        /**
         * All detail rows share a single item view type.
         */
        @Override
        protected int getItemType(int position) {
            return 0;
        }

        @Override
        protected BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.item_view_asset_detail);
        }

        @Override
        protected void onBindHolder(BaseViewHolder holder, int position) {
            // The position is used directly as the index into mDatas.
            MineAssetModel.UserDetailModel detailModel = mDatas.get(position);
            holder.setText(R.id.item_view_asset_detail_title, detailModel.getDesc());
            holder.setText(R.id.item_view_asset_detail_time, detailModel.getTime());// 时间
            // In coin mode the count is shown as-is inside the coin container. In any other mode
            // it is shown as yuan with "元" appended, so "1.5" becomes "1.5元".
            if(mInnerType == TYPE_COIN){
                holder.setVisibility(R.id.item_view_asset_detail_ll_coin, VISIBLE);
                holder.setVisibility(R.id.item_view_asset_detail_rmb, GONE);
                String count = detailModel.getCount();
                holder.setText(R.id.item_view_asset_detail_coin, count);
            }else{
                holder.setVisibility(R.id.item_view_asset_detail_ll_coin, GONE);
                holder.setVisibility(R.id.item_view_asset_detail_rmb, VISIBLE);
                String count = detailModel.getCount();
                holder.setText(R.id.item_view_asset_detail_rmb, count+"元");
            }
        }

        /**
         * The list is copied, so later changes to the caller's list do not alter the rows shown. A
         * null list is ignored and the previous rows and mode stay as they were.
         * notifyDataSetChanged redraws all rows.
         */
        private void setDataList(List<MineAssetModel.UserDetailModel> list, boolean isRmb){
            if(list != null){
                this.mDatas = new ArrayList<>(list);
                mInnerType = isRmb ? TYPE_RMB : TYPE_COIN;
                notifyDataSetChanged();
            }
        }

    }
}
