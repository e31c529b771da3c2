/*
 * Renders recommendation tag groups: each row shows a tag name above a grid of public accounts,
 * built by a nested CommonAdapter over that tag's mp_list. Tapping an avatar sends a statistics
 * event carrying the account id and the page-view id, then opens the account's detail screen. The
 * refresh button passes the tag's id and page, the refresh icon view and the row's nested adapter
 * to RefreshListener. This lets the host load another batch and update that one grid without
 * rebinding the row.
 */
package com.mivonor.BendiToutiao.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.result.PublicRecModel;
import com.mivonor.BendiToutiao.model.entity.PublicRecTag;
import com.mivonor.BendiToutiao.rebuild.adapter.CommonAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.CommonViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.ui.activity.PublicDetailActivity;
import com.mivonor.BendiToutiao.widget.GridViewInScrollview;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublichRecAdapter extends BaseQuickAdapter<PublicRecTag, MultipleItemViewHolder> {

    private RefreshListener mRefreshListener;
    /**
     * Sent as "pvid" with every avatar-tap statistics event from this adapter.
     */
    private String mPvId;

    public PublichRecAdapter(@LayoutRes int layoutResId, @Nullable List<PublicRecTag> data, RefreshListener refreshListener, String pvId) {
        super(layoutResId, data);
        mRefreshListener = refreshListener;
        mPvId = pvId;
    }

    @Override
    protected void convert(MultipleItemViewHolder helper, final PublicRecTag commentModel) {
        helper.setText(R.id.tv_title, commentModel.getTag_name());
        // A new nested adapter is built on every bind, so a recycled row's grid always shows the
        // current tag's accounts. The refresh click below captures this same instance, so a
        // refresh updates the grid currently attached.
        final CommonAdapter<PublicRecModel> mSecondeCommentAdapter = new CommonAdapter<PublicRecModel>(mContext, commentModel.getMp_list(), R.layout.item_public_recom) {

            @Override
            public void convert(final PublicRecModel secondCommentModel, CommonViewHolder viewHolder) {
                viewHolder.setText(R.id.tv_title, secondCommentModel.getName());
                FrescoView avatarFrescoView = (FrescoView) viewHolder.getView(R.id.img_avatar);
                FrescoManager.setImageUriWithWebpSet(avatarFrescoView, secondCommentModel.getUrl());
                avatarFrescoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Fixed "ac" and "f" values plus the account id and pvId; the event is
                        // sent before the detail screen is launched.
                        Map<String, String> params = new HashMap<>();
                        params.put("ac", "tj00014");
                        params.put("f", "4");
                        params.put("pid", secondCommentModel.getMp_id());
                        params.put("pvid", mPvId);
                        StatisticsUtils.sendStatisticsData(params);
                        PublicDetailActivity.launch(mContext, secondCommentModel.getMp_id(), 0);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        };
        GridViewInScrollview grid_view = (GridViewInScrollview) helper.getView(R.id.grid_view);
        // The whole button area takes the click, while only the icon view is handed to the
        // listener.
        View tv_refresh_mps = helper.getView(R.id.btn_refresh);
        final View iv_refresh_icon = helper.getView(R.id.iv_refresh_icon);
        tv_refresh_mps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Tag id and page come from the model as bound; the icon view and the nested
                // adapter let the listener update this row directly.
                mRefreshListener.refreshMps(commentModel.getTag_id(), commentModel.getPage(), iv_refresh_icon, mSecondeCommentAdapter);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        grid_view.setAdapter(mSecondeCommentAdapter);
        // Keeping the nested grid non-focusable stops it from taking focus, which can otherwise
        // scroll the enclosing list toward it.
        grid_view.setFocusable(false);
        grid_view.setFocusableInTouchMode(false);
    }

    /**
     * The implementer receives the grid's adapter and is expected to load the next page for the
     * tag and refresh the grid through that adapter.
     */
    public interface RefreshListener {
        public void refreshMps(Integer tagId, Integer nextPage, View iv_refresh_icon, CommonAdapter<PublicRecModel> commonAdapter);
    }

}
