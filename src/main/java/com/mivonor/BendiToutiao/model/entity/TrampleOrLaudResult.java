/*
 * Carries the two counts returned after a trample or laud action, both kept as Strings.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

/** 踩或赞返回结果 */
public class TrampleOrLaudResult implements Serializable {
    private static final long serialVersionUID = 811913762453861008L;

    /**
     * Not parsed to a number here; null when not set.
     */
    private String admireCount;

    private String unAdmireCount;

    public String getAdmireCount() {
        return admireCount;
    }

    public void setAdmireCount(String admireCount) {
        this.admireCount = admireCount;
    }

    public String getUnAdmireCount() {
        return unAdmireCount;
    }

    public void setUnAdmireCount(String unAdmireCount) {
        this.unAdmireCount = unAdmireCount;
    }
}
