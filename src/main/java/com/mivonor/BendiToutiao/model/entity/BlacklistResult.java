/*
 * Serializable result with one String field, in_black, that is public and also reachable through
 * its getter and setter.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class BlacklistResult implements Serializable {
    private static final long serialVersionUID = 7432529682439125262L;

    /**
     * 是否处于黑名单
     * in_black : 1
     */

    public String in_black;

    public String getIn_black() {
        return in_black;
    }

    public void setIn_black(String in_black) {
        this.in_black = in_black;
    }
}
