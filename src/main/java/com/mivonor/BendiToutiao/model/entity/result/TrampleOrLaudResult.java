/*
 * Extends BaseResultEntity with two counts, admireCount and unAdmireCount, both kept as strings.
 * Everything else the result carries comes from the base class.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseResultEntity;

public class TrampleOrLaudResult extends BaseResultEntity {

    /**
     * Text rather than a number, so any increment or comparison needs parsing first.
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
