/*
 * Callbacks a task-center screen calls on its host: withdraw with an account, a task button click
 * with its id, login, opening an activity url, and reporting statistics.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback;

import android.support.annotation.NonNull;

import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;

public interface TaskCenterCallback {
    void onWithdrawClick(TaskCenterModel.AccountModel accountModel);

    void onTaskClick(@NonNull TaskCenterModel.NewTaskBtnClickModel click, String taskId);

    void onLoginClick();

    void onActivityClick(String url);

    void sendStatisticsData(String pagename, String eventid, String label, String act);
}
