/*
 * Serializable like result holding the like state and the like count as strings; the two-argument
 * constructor sets both, the empty one leaves both null.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class CommentAdmireResult implements Serializable {

    /**
     * zan : 1
     * zan_count : 2
     */

    private static final long serialVersionUID = 8205322323369262011L;
    private String zan;
    private String zan_count;

    public CommentAdmireResult() {
    }

    public CommentAdmireResult(String zan, String zan_count) {
        this.zan = zan;
        this.zan_count = zan_count;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getZan_count() {
        return zan_count;
    }

    public void setZan_count(String zan_count) {
        this.zan_count = zan_count;
    }
}
