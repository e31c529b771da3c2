/*
 * Callback that receives the TaskCenterModel.UserMoneyModel delivered with a sign success.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback;

import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;

public interface OnSignSuccessListener {
    void onSignSuccess(TaskCenterModel.UserMoneyModel userMoneyModel);
}
