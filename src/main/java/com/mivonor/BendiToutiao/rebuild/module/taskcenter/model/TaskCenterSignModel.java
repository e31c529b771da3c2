/*
 * Serializable result of the daily sign request, holding the reward as a
 * TaskCenterModel.UserMoneyModel and a sign description string, each exposed through a plain
 * getter and setter pair.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.model;

import java.io.Serializable;

public class TaskCenterSignModel implements Serializable {

    private static final long serialVersionUID = 8790467731962728137L;
    private TaskCenterModel.UserMoneyModel reward;
    private String sign_desc;

    public TaskCenterModel.UserMoneyModel getReward() {
        return reward;
    }

    public void setReward(TaskCenterModel.UserMoneyModel reward) {
        this.reward = reward;
    }

    public String getSign_desc() {
        return sign_desc;
    }

    public void setSign_desc(String sign_desc) {
        this.sign_desc = sign_desc;
    }
}
