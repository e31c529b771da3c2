/*
 * Holds four per-user counts, each as a string: disclose, favorites, comment and allfeed. It is
 * Serializable with a fixed id so the counts can be passed as a serialized object.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

public class UserBehaviorCountModel implements Serializable {

    private static final long serialVersionUID = 1468037220910893743L;

    private String disclose_count;

    private String favorites_count;

    private String comment_count;

    /**
     * Has a getter but no setter, so only deserialization or reflection, which Gson uses to set
     * fields directly, can give it a value; otherwise it stays null.
     */
    private String allfeed_count;

    public String getDisclose_count() {
        return disclose_count;
    }

    public void setDisclose_count(String disclose_count) {
        this.disclose_count = disclose_count;
    }

    public String getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(String favorites_count) {
        this.favorites_count = favorites_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getAllfeed_count() {
        return allfeed_count;
    }
}
