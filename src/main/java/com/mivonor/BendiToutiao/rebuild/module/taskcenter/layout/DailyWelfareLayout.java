/*
 * Builds the daily-welfare section of the task center: a profit header, an optional activity
 * banner and a list of task rows, all inflated into this RelativeLayout and reached through one
 * AbstractViewHolder. Clicks are passed to the hosting Context when it implements
 * TaskCenterCallback, so the host activity receives login, withdraw, statistics, activity and task
 * events. setData fills the header, shows or hides the banner and rebuilds the rows, placing
 * pending tasks ahead of the rest. updateProfitView refreshes only the header, and stopAnimation
 * halts the header's animation.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.MineAssetActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback.TaskCenterCallback;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.TaskFinishedView;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.TaskWaitView;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.UserProfitView;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：日常福利布局
 */
public class DailyWelfareLayout extends RelativeLayout {

    /**
     * Wraps this layout after inflation and serves both child lookup by id and the visibility
     * changes for the banner and its divider.
     */
    private AbstractViewHolder mViewHolder;

    private UserProfitView mUserProfitView;//顶部赚钱布局

    private LinearLayout mTaskContentLayout;//任务列表布局

    public DailyWelfareLayout(Context context) {
        super(context);
        initView();
    }

    public DailyWelfareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DailyWelfareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation must attach to this view before the holder is built, because every later lookup by
     * id searches this layout's children, and initViewClick relies on mUserProfitView already
     * being found.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_center_daily_welfare, this, true);

        mViewHolder = new AbstractViewHolder(this);
        mUserProfitView = mViewHolder.get(R.id.task_center_daily_welfare_profit);
        mTaskContentLayout = mViewHolder.get(R.id.task_center_daily_welfare_task_content);

        initViewClick();
    }

    /**
     * 初始化点击事件
     */
    private void initViewClick() {
        // Each handler checks that the Context implements TaskCenterCallback; when it does not,
        // login and withdraw clicks do nothing, while make-money and money clicks still navigate
        // because their routing does not go through the callback.
        mUserProfitView.setOnUserProfitClickListener(new UserProfitView.OnUserProfitClickListener() {
            @Override
            public void onLoginClick() {
                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext()).onLoginClick();
                }
            }

            @Override
            public void onWithdrawClick(TaskCenterModel.AccountModel accountModel) {
                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext()).onWithdrawClick(accountModel);
                }
            }

            @Override
            public void onMakeMoneyClick(String bdttUrl) {
                // The statistics event is sent before routing, and the route call runs whether or
                // not the event could be sent.
                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext()).sendStatisticsData("click",
                            "\u8d5a\u94b1\u79d8\u7c4d", "", "");
                }
                BdttRouter.bdttRouter(getContext(), bdttUrl, "");
            }

            @Override
            public void onMoneyClick(int innerType) {
                MineAssetActivity.launcher(getContext(), innerType);
            }
        });

    }

    /**
     * 任务点击事件
     */
    private void initViewItemClick(final TaskWaitView taskWaitView) {
        // Makes the pending rows act like an accordion: when one row opens its sub-tasks, every
        // other TaskWaitView child is closed, and TaskFinishedView rows are skipped because they
        // fail the instanceof check.
        taskWaitView.setOnTaskSwitchListener(new TaskWaitView.OnTaskClickListener() {
            @Override
            public void onTaskSubSwitch(boolean isOpen) {
                if (isOpen) {//如果打开当前界面,需要关闭其余界面
                    for (int i = 0; i < mTaskContentLayout.getChildCount(); i++) {
                        View tempView = mTaskContentLayout.getChildAt(i);
                        if (tempView instanceof TaskWaitView && !tempView.equals(taskWaitView)){
                            ((TaskWaitView)tempView).closeSubTask();
                        }
                    }
                }
            }

            @Override
            public void onTaskShareClick(TaskCenterModel.NewTaskBtnClickModel taskBtnModel, String title) {
                // A null button model is dropped here, so the host never receives onTaskClick
                // without one.
                if (taskBtnModel != null && getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext()).onTaskClick(taskBtnModel, title);
                }
            }
        });
    }

    /**
     * 收益条数据渲染
     */
    public void updateProfitView(TaskCenterModel.UserMoneyModel result) {
        mUserProfitView.refreshExtraModel(result);
    }

    /**
     * 任务数据渲染
     */
    public void setData(TaskCenterModel.AccountModel accountModel, TaskCenterModel.ExtraModel extraModel,
                        final TaskCenterModel.DailyModel dailyModel) {
        //赚钱数据渲染
        mUserProfitView.setData(accountModel, extraModel);

        //活动布局显示
        if (dailyModel == null || dailyModel.getActivity() == null || TextUtils.isEmpty(dailyModel.getActivity().getImg())) {
            // With no daily model, no activity or an empty image URL, both the banner and its
            // divider are hidden so no blank gap remains.
            mViewHolder.setVisibility(R.id.task_center_daily_welfare_fresco, GONE);
            mViewHolder.setVisibility(R.id.task_center_daily_welfare_fresco_divider, GONE);
        } else {
            FrescoView frescoView = mViewHolder.get(R.id.task_center_daily_welfare_fresco);
            frescoView.setVisibility(VISIBLE);
            mViewHolder.setVisibility(R.id.task_center_daily_welfare_fresco_divider, VISIBLE);
            FrescoManager.setImageUri(frescoView, dailyModel.getActivity().getImg());
            // The listener reads the URL from the captured dailyModel when clicked, not when set;
            // the trace engine enter and exit calls bracket the handler body.
            frescoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (getContext() instanceof TaskCenterCallback) {
                        ((TaskCenterCallback) getContext()).onActivityClick(dailyModel.getActivity().getUrl());
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        //任务数据渲染
        if (dailyModel == null || dailyModel.getTask() == null || dailyModel.getTask().isEmpty()) {
            // This early return comes before removeAllViews, so rows built by an earlier call stay
            // in the container.
            return;
        }

        // Rows are rebuilt from scratch on each call; without clearing, repeated setData calls
        // would append duplicate rows.
        mTaskContentLayout.removeAllViews();

        List<TaskCenterModel.NewTaskModel> waitTaskList = new ArrayList<>();
        List<TaskCenterModel.NewTaskModel> finishedTaskList = new ArrayList<>();

        // Status 0 marks a pending task and any other value a finished one; for statuses [1, 0, 2,
        // 0] the rows end up as the second and fourth tasks, then the first and third, each group
        // keeping its input order.
        for (TaskCenterModel.NewTaskModel newTaskModel : dailyModel.getTask()) {
            if (newTaskModel.getStatus() == 0) {
                waitTaskList.add(newTaskModel);
            } else {
                finishedTaskList.add(newTaskModel);
            }
        }

        for (TaskCenterModel.NewTaskModel newTaskModel : waitTaskList) {
            TaskWaitView taskWaitView = new TaskWaitView(getContext());
            taskWaitView.setData(newTaskModel);
            // The listener is attached per row so the accordion loop can tell this row apart from
            // the other rows.
            initViewItemClick(taskWaitView);
            mTaskContentLayout.addView(taskWaitView);
        }

        for (TaskCenterModel.NewTaskModel newTaskModel : finishedTaskList) {
            TaskFinishedView taskFinishedView = new TaskFinishedView(getContext());
            taskFinishedView.setData(newTaskModel);
            mTaskContentLayout.addView(taskFinishedView);
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        // Checked before use so the call is harmless if the header was not found.
        if (mUserProfitView != null) {
            mUserProfitView.stopAnimation();
        }
    }
}
