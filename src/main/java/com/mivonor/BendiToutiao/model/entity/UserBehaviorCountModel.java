/*
 * Holds four per-user activity counts (posts, comments, favorites, disclosures) as plain Strings,
 * with accessors and no logic.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class UserBehaviorCountModel implements Serializable {
	private static final long serialVersionUID = 1468037220910893743L;
	
	/**
	 * All four counts are Strings, so an unset value is null rather than 0, and callers must parse
	 * them before doing arithmetic.
	 */
	private String allfeed_count; // 发表数量
	private String comment_count; // 评论数量
	private String favorites_count; // 收藏数量
    private String disclose_count;  //爆料数量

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

	public void setAllfeed_count(String allfeed_count) {
		this.allfeed_count = allfeed_count;
	}
}
