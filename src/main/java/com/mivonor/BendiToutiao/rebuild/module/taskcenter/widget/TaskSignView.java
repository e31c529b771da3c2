/*
 * Builds the task centre sign-in block: a horizontal list of daily sign-in cells and one action
 * button. `setData` hands the day list to the inner adapter and enables the button only when at
 * least one day has status 2, the claimable state. A button click passes a copy of the current
 * list to `OnTaskSignClickListener`. Each cell's label, colours and icons are picked by its status
 * in `onBindViewHolder`.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractRecyclerAdapter;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心签到模块
 */
public class TaskSignView extends RelativeLayout {
    /**
     * Owns the day list shown in the recycler; the click handler reads its current data back out
     * of it.
     */
    private TaskSignAdapter mTaskSignAdapter;
    private TextView mSignView;
    private OnTaskSignClickListener mOnTaskSignClickListener;

    public TaskSignView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_center_task_sign, this, true);
        initView();
    }

    public TaskSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_center_task_sign, this, true);
        initView();
    }

    public TaskSignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_center_task_sign, this, true);
        initView();
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.task_center_task_sign_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mTaskSignAdapter = new TaskSignAdapter();
        recyclerView.setAdapter(mTaskSignAdapter);

        mSignView = (TextView) findViewById(R.id.task_center_task_sign_action);
        mSignView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mOnTaskSignClickListener != null) {
                    // The listener receives a copy of the adapter's data, so changes it makes to
                    // that list do not affect what is displayed.
                    mOnTaskSignClickListener.onSignClick(mTaskSignAdapter.getDataList());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setData(@NonNull List<TaskCenterModel.NewSignModel> signModelList) {
        // The list must not be null, because the loop below iterates it directly.
        mTaskSignAdapter.setDataList(signModelList);

        // The block counts as already signed unless some day is claimable (status 2); an empty
        // list therefore shows the "已领取" state with the button disabled.
        boolean isSigned = true;
        for (TaskCenterModel.NewSignModel signModel : signModelList) {
            if (signModel.getStatus() == 2) {
                isSigned = false;
                break;
            }
        }
        updateSignView(isSigned);
    }

    private void updateSignView(boolean isSigned) {
        // A button that is clickable is also selected, so the claimable styling and the click
        // handling switch on and off together.
        mSignView.setClickable(!isSigned);
        mSignView.setSelected(!isSigned);
        mSignView.setText(isSigned ? "已领取" : "点击领取今日福利");
        mSignView.setTextColor(ContextCompat.getColor(getContext(), isSigned ? R.color.gray_66 : android.R.color.white));
    }

    public void setOnTaskSignClickListener(OnTaskSignClickListener listener) {
        mOnTaskSignClickListener = listener;
    }

    /**
     * Overrides clickability without changing the button's text or colour; the next `setData` sets
     * it again from the statuses.
     */
    public void setTaskSignClickable(boolean isClickable) {
        if (mSignView != null) {
            mSignView.setClickable(isClickable);
        }
    }

    public interface OnTaskSignClickListener {
        void onSignClick(@NonNull List<TaskCenterModel.NewSignModel> signModelList);
    }

    /**
     * The inner adapter class, whose `onBindViewHolder` is what sets each sign-in cell's label,
     * colour and icons from its status.
     */
    private class TaskSignAdapter extends AbstractRecyclerAdapter<TaskCenterModel.NewSignModel> {

        @Override
        protected int getItemRes() {
            return R.layout.item_task_center_task_sign;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            final TaskCenterModel.NewSignModel newSignModel = getItem(position);

            // The connector lines are hidden on the outer ends of the row: the first cell has no
            // left line and the last has no right line, and a single cell has neither.
            boolean isLeftShow = position != 0;
            boolean isRightShow = position != getItemCount() - 1;

            holder.setVisibility(R.id.item_task_center_task_sign_line_left, isLeftShow ? VISIBLE : INVISIBLE);
            holder.setVisibility(R.id.item_task_center_task_sign_line_right, isRightShow ? VISIBLE : INVISIBLE);

            // Statuses 0 and 1 share the grey style and differ only in label; status 2 gets the
            // red circle, a larger 15dp label and a red bean icon.
            switch (newSignModel.getStatus()) {
                case 0://已过期
                    onBindItem(holder, R.drawable.task_center_task_sign_circle_item_bg, "已过期", 12, R.color.text_gray_b2, newSignModel.getNum(), R.drawable.task_center_task_sign_item_bean_gray);
                    break;
                case 1://已领取
                    onBindItem(holder, R.drawable.task_center_task_sign_circle_item_bg, "已领取", 12, R.color.text_gray_b2, newSignModel.getNum(), R.drawable.task_center_task_sign_item_bean_gray);
                    break;
                case 2://可领取
                    onBindItem(holder, R.drawable.task_center_task_sign_item_circle, "可领取", 15, R.color.btn_red_color, newSignModel.getNum(), R.drawable.task_center_task_sign_item_bean_red);
                    break;
                case 3://不可领取
                    // Days not yet reachable show their 1-based day number, so the cell at
                    // position 2 reads "第3天".
                    onBindItem(holder, R.drawable.task_center_task_sign_circle_item_bg, String.format("第%s天", position + 1), 12, R.color.mine_color33, newSignModel.getNum(), R.drawable.task_center_task_sign_item_bean_black);
                    break;
                default://默认状态
                    // For any other status value the label is empty and the coin count is forced
                    // to 0.
                    onBindItem(holder, R.drawable.task_center_task_sign_circle_item_bg, "", 12, R.color.mine_color33, 0, R.drawable.task_center_task_sign_item_bean_black);
                    break;
            }
        }

        /**
         * A new list is returned each time, so callers never hold the adapter's own list.
         */
        public List<TaskCenterModel.NewSignModel> getDataList() {
            return new ArrayList<>(mList);
        }

        /**
         * Applies one visual style to a cell; the hint and the coin count share the same text
         * colour.
         */
        private void onBindItem(BaseViewHolder holder, int circleResId, String hintStr, int hintTextSize, int textColor, int coinNum, int coinResId) {
            ImageView circleImageView = (ImageView) holder.getView(R.id.item_task_center_task_sign_circle);
            circleImageView.setImageResource(circleResId);

            TextView hintTextView = (TextView) holder.getView(R.id.task_center_task_sign_hint);
            hintTextView.setText(hintStr);
            // The size is interpreted in dp, so 12 and 15 scale with screen density.
            hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, hintTextSize);
            hintTextView.setTextColor(ContextCompat.getColor(TaskSignView.this.getContext(), textColor));

            TextView numTextView = (TextView) holder.getView(R.id.item_task_center_task_sign_tv_count);
            numTextView.setText(String.valueOf(coinNum));
            numTextView.setTextColor(ContextCompat.getColor(TaskSignView.this.getContext(), textColor));

            ImageView statusImageView = (ImageView) holder.getView(R.id.item_task_center_task_sign_iv_bean);
            statusImageView.setImageResource(coinResId);
        }
    }
}
