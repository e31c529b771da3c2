/*
 * Serializable holder for a reward reply: info is the text to show and reward.num the number of
 * coins; reward stays null until set.
 */
package com.mivonor.BendiToutiao.rebuild.module.videoplayer;

import java.io.Serializable;

/**
 * Result of reward/gold: the text to show and the coins given.
 */
public class RewardModel implements Serializable {

    private static final long serialVersionUID = -848640657508131577L;

    private String info;
    private Reward reward;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    /**
     * Nested holder for the coin count; num reads 0 when never set.
     */
    public static class Reward implements Serializable {

        private static final long serialVersionUID = -141411529781182599L;

        private int num;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
