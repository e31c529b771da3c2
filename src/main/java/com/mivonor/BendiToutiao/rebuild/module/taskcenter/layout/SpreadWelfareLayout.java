/*
 * Shows the invite section as a RecyclerView whose header row is a SpreadWelfareHeaderLayout and
 * whose other rows list invite benefits. setData stores the InviteModel, hands it to the header,
 * and gives its activity list to the adapter. Tapping a row's action opens a rule dialog when the
 * row has no URL, or routes to the row's URL when it has one. Either way it first reports a
 * statistics event to a TaskCenterCallback host. actionStartPosterInvite and shareToWeixinCircle
 * forward to the header.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseHeaderFootAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback.TaskCenterCallback;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.BenefitRuleDialog;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class SpreadWelfareLayout extends RelativeLayout {

    private SpreadWelfareHeaderLayout mHeaderLayout;
    private SpreadWelfareAdapter mSpreadWelfareAdapter;
    private BenefitRuleDialog mBenefitRuleDialog;
    /**
     * Read by row clicks to get the rule address; before setData the dialog receives an empty
     * string.
     */
    private TaskCenterModel.InviteModel mInviteModel;

    public SpreadWelfareLayout(Context context) {
        super(context);
        initView(context);
    }

    public SpreadWelfareLayout(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpreadWelfareLayout(Context context,
                               AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The header is created before inflation and added to the adapter only after the adapter
        // is set, so it becomes the first row.
        mHeaderLayout = new SpreadWelfareHeaderLayout(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_center_spread_welfare,
                this, true);

        // The cast assumes the inflated layout contains a RecyclerView with this id.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.task_center_spread_welfare_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mSpreadWelfareAdapter = new SpreadWelfareAdapter(getContext());

        recyclerView.setAdapter(mSpreadWelfareAdapter);

        mSpreadWelfareAdapter.addHeaderView(mHeaderLayout);

        // One dialog is created here and reused for every rule tap.
        mBenefitRuleDialog = new BenefitRuleDialog(getContext());

        initViewClick();
    }

    private void initViewClick() {
        mSpreadWelfareAdapter.setOnItemClickListener(
                new BaseMultiItemTypeAdapter.OnItemClickListener<TaskCenterModel.InviteBenefitModel>() {
                    @Override
                    public void onItemClick(TaskCenterModel.InviteBenefitModel itemModel,
                                            BaseViewHolder holder,
                                            int position) {

                        String url = itemModel.getUrl();

                        // A row with no URL is a rule row, matching the rule label that
                        // onBindHolder shows for it.
                        if (TextUtils.isEmpty(url)) {
                            if (getContext() instanceof TaskCenterCallback) {
                                ((TaskCenterCallback) getContext())
                                        .sendStatisticsData("click", "收徒的好处", "", "");
                            }

                            String ruleUrl = mInviteModel != null ?
                                    mInviteModel.getRule_url() : "";
                            mBenefitRuleDialog.show(ruleUrl);
                        } else {
                            if (getContext() instanceof TaskCenterCallback) {
                                ((TaskCenterCallback) getContext())
                                        .sendStatisticsData("click", "查看活动", "", url);
                            }

                            //跳转
                            BdttRouter.bdttRouter(getContext(), url, null);
                        }
                    }
                }
        );
    }

    public void setData(@NonNull TaskCenterModel.InviteModel model) {
        mInviteModel = model;
        mHeaderLayout.setData(model);
        mSpreadWelfareAdapter.setDataList(model.getActivity_list());
    }

    public void actionStartPosterInvite() {
        if (mHeaderLayout != null) {
            mHeaderLayout.actionStartPosterInvite();
        }
    }

    public void shareToWeixinCircle() {
        if (mHeaderLayout != null) {
            // false skips the popup and shares straight to WeChat.
            mHeaderLayout.share(false);
        }
    }

    /**
     * Single-type list adapter over InviteBenefitModel rows, held in the base class's mDatas, with
     * a header view supplied through addHeaderView.
     */
    private class SpreadWelfareAdapter extends BaseHeaderFootAdapter<TaskCenterModel.InviteBenefitModel> {

        private BaseMultiItemTypeAdapter.OnItemClickListener<TaskCenterModel.InviteBenefitModel> mOnItemClickListener;

        private SpreadWelfareAdapter(Context context) {
            super(context, new ArrayList<TaskCenterModel.InviteBenefitModel>());
        }

        @Override
        protected int getItemType(int position) {
            // Every benefit row uses the same view type, 0.
            return 0;
        }

        public void setDataList(List<TaskCenterModel.InviteBenefitModel> modelList) {
            // A null or empty list keeps the current rows and skips the refresh. Otherwise the
            // list is copied, so later changes to the caller's list do not alter the rows.
            if (modelList != null && !modelList.isEmpty()) {
                mDatas = new ArrayList<>(modelList);
                notifyDataSetChanged();
            }
        }

        public void setOnItemClickListener(BaseMultiItemTypeAdapter.OnItemClickListener<TaskCenterModel.InviteBenefitModel> listener) {
            mOnItemClickListener = listener;
        }

        @Override
        protected BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(mContext,
                    parent, R.layout.item_view_task_center_spread_welfare);
        }

        @Override
        protected void onBindHolder(final BaseViewHolder holder, final int position) {
            final TaskCenterModel.InviteBenefitModel itemModel = mDatas.get(position);

            // The description may hold HTML; it is rendered, then flattened to trimmed plain text.
            Spanned spanned = Html.fromHtml(itemModel.getDesc());

            String content = spanned == null ? "" : spanned.toString().trim();

            holder.setText(R.id.item_view_task_center_spread_welfare_text, content);
            // The action label depends on whether the row has a URL, the same test the click
            // listener uses to pick between the dialog and routing.
            holder.setText(R.id.item_view_task_center_spread_welfare_action,
                    TextUtils.isEmpty(itemModel.getUrl()) ?
                            "查看规则" :
                            "活动详情");
            // A new listener is set on each bind and captures that row's item and position; a
            // click does nothing if no item listener was registered.
            holder.setOnClickListener(R.id.item_view_task_center_spread_welfare_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(itemModel, holder, position);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }
}
