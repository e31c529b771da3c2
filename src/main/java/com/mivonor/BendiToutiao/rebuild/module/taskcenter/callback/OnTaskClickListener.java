/*
 * Callback that receives a non-null TaskCenterModel.NewTaskBtnClickModel together with a raw
 * response string.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback;

import android.support.annotation.NonNull;

import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;

public interface OnTaskClickListener {
    /**
     * The model is annotated non-null; the response string carries no such mark.
     */
    void onTaskClick(@NonNull TaskCenterModel.NewTaskBtnClickModel taskBtnClickModel, String response);
}
