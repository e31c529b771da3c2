/*
 * Pairs the zan and zan_count values, both kept as strings.
 */
package com.mivonor.BendiToutiao.model.entity.result;

public class CommentAdmirResult {
	private String zan;
	private String zan_count;

	/**
	 * Leaves both fields null, for setters or a deserializer that needs a no-argument constructor
	 * to fill them.
	 */
	public CommentAdmirResult() {
	}

	public CommentAdmirResult(String zan, String zan_count) {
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
