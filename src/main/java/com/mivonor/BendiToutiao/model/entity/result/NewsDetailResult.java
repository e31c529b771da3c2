/*
 * Holds one article's detail: id, title, body, source, date and read count as strings, plus
 * boolean flags, an int category, a float width ratio and the images inside the article. Primitive
 * fields default to false, 0 and 0.0 until set, while the strings and the image list stay null.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsImageResult;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a serialVersionUID, so the runtime computes one from the class structure.
 * Java serialization also requires each NewsImageResult in images to be Serializable.
 */
public class NewsDetailResult implements Serializable {

	private String news_id;// 新闻id

	private String title; // 文章标题

	private String content; // 文章内容

	private String source_title;// 文章来源标题

	private String source_url;// 文章来源地址

	private String news_date; // 文章日期

	private String click_count; // 阅读数(pv)

	private String mp_img;// 公帐号标识

	private boolean ios_url;// 是否使用"ios_url"

	private boolean is_deal_style;// 是否为处理后的旧样式

	private int news_category;// 新闻分类

	/**
	 * Set from outside; nothing here computes it from the images. It stays 0.0 until set, so
	 * dividing by it before then gives Infinity, or NaN when the numerator is also 0.
	 */
	private float widthRatio;// 宽高比比率

	private boolean is_public; // 是否为公帐号消息

	private List<NewsImageResult> images; // 新闻中所包含的图片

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
		return this.is_public;
	}

	public void setIs_public(boolean is_public) {
		this.is_public = is_public;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the list itself, not a copy, so edits made through it change this object's images.
	 */
	public List<NewsImageResult> getImages() {
		return images;
	}

	public void setImages(List<NewsImageResult> images) {
		this.images = images;
	}
}
