/*
 * Holds the detail of one news article: title, content, id, source, date, click count, several
 * boolean flags, a category, an image string, a list of NewsImageResult images and a float width
 * ratio. Accessors copy values in and out with no checks. The boolean and numeric fields default
 * to false and 0 until set.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.List;

public class NewsDetailResult implements Serializable{
	
	private static final long serialVersionUID = 3057236079329259376L;
	private String title;
	private String content;
	private String news_id;
	private String source_title;
	private String source_url;
	private String news_date;
	/**
	 * The click count is kept as text, so any sum or comparison needs parsing first.
	 */
	private String click_count;
	private boolean is_deal_style;
	private int news_category;
	private String mp_img;
	private boolean ios_url;
	private boolean is_public;
	/**
	 * Null until setImages runs; the list is returned as stored, so edits through it change this
	 * object.
	 */
	private List<NewsImageResult> images;
	/**
	 * Float ratio that stays 0 until setWidthRatio runs, so a caller that divides or scales by it
	 * must handle that zero.
	 */
	private float widthRatio;

	public float getWidthRatio() {
		return widthRatio;
	}
	public void setWidthRatio(float widthRatio) {
		this.widthRatio = widthRatio;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getSource_title() {
		return source_title;
	}

	public void setSource_title(String source_title) {
		this.source_title = source_title;
	}

	public String getSource_url() {
		return source_url;
	}

	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}

	public String getNews_date() {
		return news_date;
	}

	public void setNews_date(String news_date) {
		this.news_date = news_date;
	}

	public String getClick_count() {
		return click_count;
	}

	public void setClick_count(String click_count) {
		this.click_count = click_count;
	}

	public String getMp_img() {
		return mp_img;
	}

	public void setMp_img(String mp_img) {
		this.mp_img = mp_img;
	}

	public boolean isIos_url() {
		return ios_url;
	}

	public void setIos_url(boolean ios_url) {
		this.ios_url = ios_url;
	}

	public boolean is_deal_style() {
		return is_deal_style;
	}

	public void setIs_deal_style(boolean is_deal_style) {
		this.is_deal_style = is_deal_style;
	}

	public int getNews_category() {
		return news_category;
	}

	public void setNews_category(int news_category) {
		this.news_category = news_category;
	}

	public boolean getIs_public() {
		return is_public;
	}

	public void setIs_public(boolean is_public) {
		this.is_public = is_public;
	}

	/**
	 * setContent sits after the other accessors but has no ordering dependency; fields can be set
	 * in any order.
	 */
	public void setContent(String content) {
		this.content = content;
	}
	public List<NewsImageResult> getImages() {
		return images;
	}
	public void setImages(List<NewsImageResult> images) {
		this.images = images;
	}

	
}
