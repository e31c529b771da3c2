/*
 * Carries one ad entry's title, link address, picture address and isInside value as strings, and
 * is Serializable so it can be written with Java serialization.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

public class AdInfoResult implements Serializable {

	private String title;

	private String linkurl;

	private String news_pic_url;

	private String isInside;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getNews_pic_url() {
		return news_pic_url;
	}

	public void setNews_pic_url(String news_pic_url) {
		this.news_pic_url = news_pic_url;
	}

	public String getIsInside() {
		return isInside;
	}

	public void setIsInside(String isInside) {
		this.isInside = isInside;
	}

	/**
	 * Sets only the link, picture and isInside fields, so title stays null until setTitle is
	 * called; this is the only constructor declared.
	 */
	public AdInfoResult(String linkurl, String news_pic_url, String isInside) {
		this.linkurl = linkurl;
		this.news_pic_url = news_pic_url;
		this.isInside = isInside;
	}

}
