/*
 * Builds the newcomer-welfare section of the task center: a profit header, a sign-in strip, an
 * optional activity banner and task rows, inflated into this layout and reached through an
 * AbstractViewHolder. Header, banner and task clicks go to the hosting Context as
 * TaskCenterCallback, while sign-in results and the sign dialog's share button go to it as
 * OnNewlySignListener. Tapping sign-in picks the day to sign and sends the request through
 * TaskCenterManager; on a non-null response that day is marked done, the strip is redrawn and
 * SignShareDialog is shown. setData rebuilds everything except the dialog on each call.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.layout;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.MineAssetActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback.TaskCenterCallback;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.manager.TaskCenterManager;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterSignModel;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.SignShareDialog;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.TaskFinishedView;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.TaskSignView;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.TaskWaitView;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.UserProfitView;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：新手福利布局
 */
public class NewlyWelfareLayout extends RelativeLayout {

    private AbstractViewHolder mViewHolder;

    private UserProfitView mUserProfitView;//顶部赚钱布局

    private TaskSignView mTaskSignView;//签到布局

    private LinearLayout mTaskContentLayout;//任务列表布局

    /**
     * Created once per layout and reused for every successful sign-in; its share and close buttons
     * are wired in initViewClick.
     */
    private SignShareDialog mSignShareDialog;

    public NewlyWelfareLayout(Context context) {
        super(context);
        // Each constructor inflates before initView because initView looks up the header, sign
        // strip and task container among the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_center_newly_welfare, this, true);
        initView();
    }

    public NewlyWelfareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_center_newly_welfare, this, true);
        initView();
    }

    public NewlyWelfareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_center_newly_welfare, this, true);
        initView();
    }

    private void initView() {
        mViewHolder = new AbstractViewHolder(this);

        mUserProfitView = mViewHolder.get(R.id.task_center_newly_welfare_profit);
        mTaskSignView = mViewHolder.get(R.id.task_center_newly_welfare_sign);
        mTaskContentLayout = mViewHolder.get(R.id.task_center_newly_welfare_task_content);

        mSignShareDialog = new SignShareDialog(getContext());

        initViewClick();
    }

    /**
     * 初始化点击事件
     */
    private void initViewClick() {
        // Each handler checks that the Context implements TaskCenterCallback; when it does not,
        // login and withdraw clicks do nothing, while make-money and money clicks still navigate.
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
        // The sign click records a statistics event, picks the day and coin amount from the
        // strip's list, then hands off to signSuccess for the request.
        mTaskSignView.setOnTaskSignClickListener(new TaskSignView.OnTaskSignClickListener() {
            @Override
            public void onSignClick(final @NonNull List<TaskCenterModel.NewSignModel> signModelList) {

                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) (getContext())).sendStatisticsData("click",
                            "\u65b0\u4eba\u7b7e\u5230\u798f\u5229", "\u65b0\u624b\u798f\u5229", "");
                }

                // The day to sign is the first entry with status 2, and its num is the coin
                // amount; for statuses [1, 1, 2, 0] signDay is 2. If no entry has status 2 both
                // values stay 0, so the first day is requested with zero coins.
                int coinNumber = 0;
                int signDay = 0;
                for (int i = 0; i < signModelList.size(); i++) {
                    if (signModelList.get(i).getStatus() == 2) {
                        coinNumber = signModelList.get(i).getNum();
                        signDay = i;
                        break;
                    }
                }

                signSuccess(signModelList, coinNumber, signDay);
            }
        });

        mSignShareDialog.setOnSignClickListener(new SignShareDialog.OnSignClickListener() {
            @Override
            public void onShareClick() {
                // Besides the statistics event, the share path tells an OnNewlySignListener host
                // to start sharing; the two instanceof checks are independent, so either call may
                // run without the other.
                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext()).sendStatisticsData("click",
                            "\u5173\u95ed\u7b7e\u5230\u5f39\u6846", "", "");
                }
                //分享点击回调
                if (getContext() instanceof OnNewlySignListener) {
                    ((OnNewlySignListener) getContext()).onSignShare();
                }
            }

            @Override
            public void onCloseClick() {
                // Closing only records a statistics event; nothing else is forwarded to the host.
                if (getContext() instanceof TaskCenterCallback) {
                    ((TaskCenterCallback) getContext()).sendStatisticsData("click",
                            "\u5206\u4eab\u7b7e\u5230\u5f39\u6846", "", "");
                }
            }
        });
    }

    /**
     * Sends the sign request; the strip is made unclickable first so repeated taps cannot start a
     * second request while one is pending, and both callbacks make it clickable again.
     */
    private void signSuccess(final List<TaskCenterModel.NewSignModel> signModelList, final int coinNumber, final int signDay) {
        mTaskSignView.setTaskSignClickable(false);
        // The request takes a one-based day, hence signDay + 1: list index 2 is sent as day 3.
        TaskCenterManager.doRequestOfDailySign(coinNumber, signDay + 1, new JsonCallback<TaskCenterSignModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                if (mTaskSignView != null)
                    mTaskSignView.setTaskSignClickable(true);
            }

            @Override
            public void onResponse(TaskCenterSignModel result) {
                if (mTaskSignView != null)
                    mTaskSignView.setTaskSignClickable(true);

                // A null result only restores clickability; the day is not marked and no dialog
                // appears.
                if (result != null) {
                    // Status 1 marks the day signed in the local list, and the strip is redrawn
                    // from that same list without reloading the task data.
                    signModelList.get(signDay).setStatus(1);
                    mTaskSignView.setData(signModelList);
                    //签到成功回调
                    if (getContext() instanceof OnNewlySignListener) {
                        ((OnNewlySignListener) getContext()).onSignSuccess(result.getReward());
                    }
                    // The dialog shows the coin amount chosen at click time together with the sign
                    // description from the response.
                    if (mSignShareDialog != null)
                        mSignShareDialog.show(coinNumber, result.getSign_desc());
                }
            }
        });
    }

    /**
     * 任务点击事件
     */
    private void initViewItemClick(final TaskWaitView taskWaitView) {
        // Makes the pending rows act like an accordion: opening one row's sub-tasks closes every
        // other TaskWaitView child, and finished rows are skipped.
        taskWaitView.setOnTaskSwitchListener(new TaskWaitView.OnTaskClickListener() {
            @Override
            public void onTaskSubSwitch(boolean isOpen) {
                if (isOpen) {//如果打开当前界面,需要关闭其余界面
                    for (int i = 0; i < mTaskContentLayout.getChildCount(); i++) {
                        View tempView = mTaskContentLayout.getChildAt(i);
                        if (tempView instanceof TaskWaitView && !tempView.equals(taskWaitView)) {
                            ((TaskWaitView) tempView).closeSubTask();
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
    public void setData(TaskCenterModel.AccountModel accountModel, TaskCenterModel.ExtraModel extraModel, final @NonNull TaskCenterModel.NewModel newModel) {
        //赚钱数据渲染
        mUserProfitView.setData(accountModel, extraModel);

        //签到布局渲染
        if (newModel.getSign() == null || newModel.getSign().isEmpty()) {
            // A null or empty sign list hides the whole strip instead of showing it empty.
            mTaskSignView.setVisibility(GONE);
        } else {
            mTaskSignView.setVisibility(VISIBLE);
            mTaskSignView.setData(newModel.getSign());
        }

        //活动布局显示
        if (newModel.getActivity() == null || TextUtils.isEmpty(newModel.getActivity().getImg())) {
            // Without an activity or with an empty image URL, both the banner and its divider are
            // hidden so no blank gap remains.
            mViewHolder.setVisibility(R.id.task_center_newly_welfare_fresco, GONE);
            mViewHolder.setVisibility(R.id.task_center_newly_welfare_fresco_divider, GONE);
        } else {
            mViewHolder.setVisibility(R.id.task_center_newly_welfare_fresco, VISIBLE);
            mViewHolder.setVisibility(R.id.task_center_newly_welfare_fresco_divider, VISIBLE);
            FrescoView frescoView = mViewHolder.get(R.id.task_center_newly_welfare_fresco);
            FrescoManager.setImageUri(frescoView, newModel.getActivity().getImg());
            // The listener reads the URL from the captured newModel when clicked, not when set;
            // the trace engine calls bracket the handler body.
            frescoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (getContext() instanceof TaskCenterCallback) {
                        ((TaskCenterCallback) getContext()).onActivityClick(newModel.getActivity().getUrl());
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        //任务数据渲染
        if (newModel.getTask() == null || newModel.getTask().isEmpty()) {
            // A null or empty task list clears the rows from the previous call.
            mTaskContentLayout.removeAllViews();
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
        for (TaskCenterModel.NewTaskModel newTaskModel : newModel.getTask()) {
            if (newTaskModel.getStatus() == 0) {
                waitTaskList.add(newTaskModel);
            } else {
                finishedTaskList.add(newTaskModel);
            }
        }

        for (TaskCenterModel.NewTaskModel newTaskModel : waitTaskList) {
            final TaskWaitView taskWaitView = new TaskWaitView(getContext());
            taskWaitView.setData(newTaskModel);
            // The listener is attached per row so the accordion loop can tell this row apart from
            // the others.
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

    /**
     * Implemented by the hosting Context to receive sign-in outcomes; it is found with instanceof,
     * so a host that does not implement it gets no sign or share callbacks.
     */
    public interface OnNewlySignListener {

        /**
         * Receives the reward from the sign response, called before the share dialog is shown.
         */
        void onSignSuccess(TaskCenterModel.UserMoneyModel userMoneyModel);

        /**
         * Called when the share button of the sign dialog is tapped.
         */
        void onSignShare();
    }
}
