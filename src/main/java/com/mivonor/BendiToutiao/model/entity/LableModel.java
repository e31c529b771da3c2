/*
 * Holds five integer flags for an item (top, topic, activity, disclose and ad), plus a toString
 * that prints all five.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class LableModel implements Serializable{
	

	private static final long serialVersionUID = 170177402656597740L;

	/**
	 * Each flag is a primitive int, so a value left unset reads 0 rather than null.
	 */
	private int is_top;
	
	private int is_topic;
	
	private int is_activity;
	
	private int is_disclose;
	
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

	/**
	 * Lists every flag with its name, which makes the object readable in logs.
	 */
	@Override
	public String toString() {
		return "LableModel [is_top=" + is_top + ", is_topic=" + is_topic + ", is_activity=" + is_activity
				+ ", is_disclose=" + is_disclose + ", is_ad=" + is_ad + "]";
	}
}
