/*
 * Callback that receives the TaskCenterModel.AccountModel attached to a withdraw click.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback;

import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;

public interface OnWithdrawClickListener {
    void onWithdrawClick(TaskCenterModel.AccountModel accountModel);
}
