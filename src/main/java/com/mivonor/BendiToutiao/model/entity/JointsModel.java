/*
 * Holds a set of display strings: background and title image links, a reward number, a QR code
 * link with its caption, and a nested DescModel with count, rank and color strings. All values are
 * plain strings passed through unchanged, and each reference field is null until set.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class JointsModel implements Serializable {

	private static final long serialVersionUID = -7759967375187796624L;
	
	private String bgUrl;
	
	private String titleUrl;
	
	private String rewardNum;
	
	private String qrcodeLink;
	
	private String qrcodeDesc;
	
	/**
	 * Null until setDesc runs; serializing this object also serializes the DescModel it points to.
	 */
	private DescModel desc;

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getRewardNum() {
		return rewardNum;
	}

	public void setRewardNum(String rewardNum) {
		this.rewardNum = rewardNum;
	}

	public String getQrcodeLink() {
		return qrcodeLink;
	}

	public void setQrcodeLink(String qrcodeLink) {
		this.qrcodeLink = qrcodeLink;
	}

	public String getQrcodeDesc() {
		return qrcodeDesc;
	}

	public void setQrcodeDesc(String qrcodeDesc) {
		this.qrcodeDesc = qrcodeDesc;
	}

	public DescModel getDesc() {
		return desc;
	}

	public void setDesc(DescModel desc) {
		this.desc = desc;
	}
	
	/**
	 * Static, so it holds no reference to an enclosing JointsModel and can be created on its own;
	 * it must stay Serializable, or serializing a JointsModel with desc set fails with
	 * NotSerializableException.
	 */
	public static class DescModel implements Serializable{
		
		private static final long serialVersionUID = -6271638484913311450L;
		
		private String count;
		
		private String rank;
		
		private String color;

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}
		
	}
	
}
