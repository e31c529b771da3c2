/*
 * Fills an asset summary card with a notice banner, a coin balance and a cash balance, and turns
 * taps on the notice, exchange and withdraw controls into calls on one OnAssetProfitClickListener.
 * Each constructor inflates the same layout into this view and wraps the view in a view holder.
 * setData then uses the holder to set visibility, text and click handlers by id. The listener
 * field is read only when a tap happens, so setOnUserProfitClickListener may be called before or
 * after setData.
 */
package com.mivonor.BendiToutiao.rebuild.module.mineasset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.model.MineAssetModel;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class AssetProfitView extends RelativeLayout {

    /**
     * Stays null until setOnUserProfitClickListener is called; every click handler checks it
     * first, so with no listener a tap does nothing.
     */
    private OnAssetProfitClickListener mOnAssetProfitClickListener;
    /**
     * Created right after inflation so that the ids it looks up already exist among this view's
     * children.
     */
    private AbstractViewHolder mViewHolder;

    public AssetProfitView(Context context) {
        super(context);
        // Attaching to this view makes the layout's views its children; the other two constructors
        // repeat the same two steps.
        LayoutInflater.from(getContext()).inflate(R.layout.view_asset_profit, this, true);
        this.mViewHolder = new AbstractViewHolder(this);
    }

    public AssetProfitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_asset_profit, this, true);
        this.mViewHolder = new AbstractViewHolder(this);
    }

    public AssetProfitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_asset_profit, this, true);
        this.mViewHolder = new AbstractViewHolder(this);
    }

    /**
     * A null notice hides the banner, and null asset data shows 0 coins and 0.00 cash. The final
     * arguments are captured by the click handlers with the values they have at this call.
     */
    public void setData(final MineAssetModel.NoticeModel noticeModel, MineAssetModel.UserAssetModel userAssetModel,
                        final MineAssetModel.AccountModel accountModel, String bdttUrl, final int exchangeRate) {
        if (noticeModel == null) {
            this.mViewHolder.setVisibility(R.id.asset_profit_ll_notice, View.GONE);
        } else {
            this.mViewHolder.setVisibility(R.id.asset_profit_ll_notice, View.VISIBLE);
            this.mViewHolder.setOnClickListener(R.id.asset_profit_ll_notice, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (mOnAssetProfitClickListener != null) {
                        mOnAssetProfitClickListener.onNoticeClick(noticeModel.getUrl());
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            this.mViewHolder.setText(R.id.asset_profit_tv_notice, noticeModel.getDesc());
        }

        // Computed once here and captured by the exchange handler, so the amount shown and the
        // amount reported on tap are the same value; for a null model both are 0.
        final int coin = userAssetModel == null ? 0 : userAssetModel.getGold();
        this.mViewHolder.setText(R.id.asset_profit_coin, String.valueOf(coin));
        this.mViewHolder.setOnClickListener(R.id.asset_profit_exchange, new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (mOnAssetProfitClickListener != null) {
                    mOnAssetProfitClickListener.onCoinToMoney(coin, exchangeRate);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The cash text comes from the change sub-model's getNow value through StringUtils; the
        // literal 0.00 is used when either the asset model or its change model is null.
        MineAssetModel.UserAssetStatusModel assetStatusModel = userAssetModel == null ? null : userAssetModel.getChange();
        this.mViewHolder.setText(R.id.asset_profit_rmb,
                assetStatusModel == null ? "0.00" : StringUtils.formatInt2String(assetStatusModel.getNow()));
        this.mViewHolder.setOnClickListener(R.id.asset_profit_withdraw, new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (mOnAssetProfitClickListener != null) {
                    // accountModel is forwarded as given, including null, so the receiver must
                    // handle a missing account.
                    mOnAssetProfitClickListener.onWithdrawClick(accountModel);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setOnUserProfitClickListener(OnAssetProfitClickListener onAssetProfitClickListener) {
        this.mOnAssetProfitClickListener = onAssetProfitClickListener;
    }

    public interface OnAssetProfitClickListener {
        void onNoticeClick(String url);

        void onCoinToMoney(int coin, int exchangeRate);

        void onWithdrawClick(MineAssetModel.AccountModel accountModel);

        void onMakeMoneyClick(String freshGuideUrl);
    }
}
