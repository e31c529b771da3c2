/*
 * Five int markers for a circle item, each with plain accessors; toString prints all five in one
 * line. Being primitives, they read as 0 on a fresh object instead of null.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

/**
 * 圈子中的标签
 */
public class LableModel implements Serializable{
	
	
	/**
	 * Nothing here limits the range of these ints, so code that reads them decides what each
	 * nonzero value means.
	 */
	private int is_top;//置顶值
	private int is_topic ;//是否话题
	private int	is_activity ;//是否活动
	private int is_disclose;//是否爆料
	private int is_ad;
	
	public int getIs_top() {
		return is_top;
	}
	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}
	public int getIs_topic() {
		return is_topic;
	}
	public void setIs_topic(int is_topic) {
		this.is_topic = is_topic;
	}
	public int getIs_activity() {
		return is_activity;
	}
	public void setIs_activity(int is_activity) {
		this.is_activity = is_activity;
	}
	public int getIs_disclose() {
		return is_disclose;
	}
	public void setIs_disclose(int is_disclose) {
		this.is_disclose = is_disclose;
	}
	public int getIs_ad() {
		return is_ad;
	}
	public void setIs_ad(int is_ad) {
		this.is_ad = is_ad;
	}
	@Override
	public String toString() {
		return "LableModel [is_top=" + is_top + ", is_topic=" + is_topic
				+ ", is_activity=" + is_activity + ", is_disclose="
				+ is_disclose + ", is_ad=" + is_ad + "]";
	}
	
	
}
