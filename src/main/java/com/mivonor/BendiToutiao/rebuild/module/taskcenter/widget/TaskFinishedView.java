/*
 * Inflates the layout for a finished task entry and fills its title from a task model. Passing
 * null hides the whole view and passing a model shows it again.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;

/**
 * 任务中心已完成模块
 */
public class TaskFinishedView extends RelativeLayout {

    public TaskFinishedView(Context context) {
        super(context);
        initView();
    }

    public TaskFinishedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TaskFinishedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_center_task_finished, this, true);
    }

    public void setData(TaskCenterModel.NewTaskModel newTaskModel) {
        // Visibility follows the argument, so the caller can pass null to remove the block from
        // the layout without removing the view.
        if (newTaskModel != null) {
            setVisibility(VISIBLE);

            // The title view is looked up on each call rather than cached, since it is used only
            // here.
            TextView titleTextView = (TextView) findViewById(R.id.task_center_task_finished_title);
            titleTextView.setText(newTaskModel.getName());
        } else {
            setVisibility(GONE);
        }
    }
}
