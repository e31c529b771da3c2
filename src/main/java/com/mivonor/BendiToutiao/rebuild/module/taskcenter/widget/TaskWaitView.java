/*
 * Displays one pending task centre task with a title, description, optional action button, reward
 * amount and optional image, plus a collapsible sub-panel. All views are reached through an
 * `AbstractViewHolder` built over the inflated layout. Tapping the main row toggles the sub-panel
 * and the switch icon's selected state, and reports the new state to `OnTaskClickListener`.
 * `closeSubTask` collapses the panel without reporting. `setData` refills every part each time it
 * is called, including rebinding the share click.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Locale;

/**
 * 任务中心待完成模块
 */
public class TaskWaitView extends RelativeLayout {
    /**
     * Wraps this view after inflation; every child lookup and update below goes through it.
     */
    private AbstractViewHolder mViewHolder;
    private OnTaskClickListener mOnTaskSwitchListener;

    public TaskWaitView(Context context) {
        super(context);
        initView();
    }

    public TaskWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TaskWaitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_center_task_wait, this, true);
        mViewHolder = new AbstractViewHolder(this);
        initViewClick();
    }

    private void initViewClick() {
        mViewHolder.setOnClickListener(R.id.task_center_task_wait_rl_main, new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The sub-panel's current visibility is the only toggle state, so opening sets it
                // visible and the switch selected, and closing reverses both before the listener
                // is told.
                if (mViewHolder.getVisibility(R.id.task_center_task_wait_rl_sub) == GONE) {
                    mViewHolder.setVisibility(R.id.task_center_task_wait_rl_sub, VISIBLE);
                    mViewHolder.get(R.id.task_center_task_wait_iv_switch).setSelected(true);

                    if (mOnTaskSwitchListener != null) {
                        mOnTaskSwitchListener.onTaskSubSwitch(true);
                    }
                } else {
                    mViewHolder.setVisibility(R.id.task_center_task_wait_rl_sub, GONE);
                    mViewHolder.get(R.id.task_center_task_wait_iv_switch).setSelected(false);

                    if (mOnTaskSwitchListener != null) {
                        mOnTaskSwitchListener.onTaskSubSwitch(false);
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 关闭子 item
     */
    public void closeSubTask() {
        // Collapses only an open panel and does not call `onTaskSubSwitch`, so a caller that
        // closes it this way gets no callback.
        if (mViewHolder.getVisibility(R.id.task_center_task_wait_rl_sub) == VISIBLE) {
            mViewHolder.setVisibility(R.id.task_center_task_wait_rl_sub, GONE);
            mViewHolder.get(R.id.task_center_task_wait_iv_switch).setSelected(false);
        }
    }

    public void setOnTaskSwitchListener(OnTaskClickListener listener) {
        mOnTaskSwitchListener = listener;
    }

    /**
     * A null model hides the whole view; otherwise each part is shown or hidden from the model's
     * fields.
     */
    public void setData(final TaskCenterModel.NewTaskModel newTaskModel) {
        if (newTaskModel != null) {
            setVisibility(VISIBLE);

            String titleStr = newTaskModel.getName();
            mViewHolder.setText(R.id.task_center_task_wait_title, titleStr);

            String descStr = newTaskModel.getDesc();
            mViewHolder.setText(R.id.task_center_task_wait_desc, descStr);

            final TaskCenterModel.NewTaskBtnModel shareModel = newTaskModel.getBtn();
            // The button appears only when both the button model and its text exist; otherwise it
            // becomes INVISIBLE, which still keeps its space in the layout.
            if (shareModel != null && shareModel.getDesc() != null) {
                mViewHolder.setVisibility(R.id.task_center_task_wait_share, VISIBLE);
                mViewHolder.setText(R.id.task_center_task_wait_share, shareModel.getDesc());
                // The click handler is rebound on each `setData`, capturing this call's button and
                // task name for `onTaskShareClick`.
                mViewHolder.setOnClickListener(R.id.task_center_task_wait_share, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (mOnTaskSwitchListener != null) {
                            mOnTaskSwitchListener.onTaskShareClick(shareModel.getClick(), newTaskModel.getName());
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                mViewHolder.setVisibility(R.id.task_center_task_wait_share, INVISIBLE);
            }

            TaskCenterModel.NewTaskRewardModel rewardModel = newTaskModel.getReward();
            if (rewardModel != null) {
                mViewHolder.setVisibility(R.id.task_center_task_wait_welfare, VISIBLE);

                // Reward type 0 is coins, shown as a plus-prefixed integer, so 50 becomes "+50",
                // with the coin icon; any other type is cash.
                if (rewardModel.getType() == 0) {//0:金币 其他:现金
                    mViewHolder.setText(R.id.task_center_task_wait_welfare, String.format(Locale.CHINA, "+%d", rewardModel.getNum()))
                            .setTextColor(ContextCompat.getColor(getContext(), R.color.task_center_user_profit_withdraw));
                    mViewHolder.setImageResource(R.id.task_center_task_wait_icon, R.drawable.task_center_task_wait_coin);
                } else {
                    // Cash amounts go through `StringUtils.formatInt2String`, get the "元" suffix
                    // and use the red colour and the RMB icon.
                    mViewHolder.setText(R.id.task_center_task_wait_welfare, String.format("+%s元", StringUtils.formatInt2String(rewardModel.getNum())))
                            .setTextColor(ContextCompat.getColor(getContext(), R.color.btn_red_color));
                    mViewHolder.setImageResource(R.id.task_center_task_wait_icon, R.drawable.task_center_task_wait_rmb);
                }

            } else {
                mViewHolder.setVisibility(R.id.task_center_task_wait_welfare, GONE);
            }

            String img = newTaskModel.getImg();
            // An empty or null image URL hides the image view completely; otherwise Fresco loads
            // the URL into it.
            if (!TextUtils.isEmpty(img)) {
                mViewHolder.setVisibility(R.id.task_center_task_wait_img, VISIBLE);
                FrescoManager.setImageUri((FrescoView) mViewHolder.get(R.id.task_center_task_wait_img), img);
            } else {
                mViewHolder.setVisibility(R.id.task_center_task_wait_img, GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    public interface OnTaskClickListener {
        void onTaskShareClick(TaskCenterModel.NewTaskBtnClickModel clickModel, String taskName);

        void onTaskSubSwitch(boolean isShow);
    }
}
