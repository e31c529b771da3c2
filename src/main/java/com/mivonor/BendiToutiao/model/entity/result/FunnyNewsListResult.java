/*
 * Describes one news entry in a list as read from JSON, together with view state kept on the
 * client. It extends TypeModel and overrides the item-type accessors, so the type that a TypeModel
 * consumer sees is the value of the news_type key. Fields marked @Expose map to server keys. The
 * rest carry no annotation: Gson skips them when it honours @Expose only, and otherwise reads them
 * under their field names. Setters fill them too.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.common.androidlib.common.adapter.TypeModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization also writes every non-transient field value, so NewsPicUrl, PublicNoInfo and
 * each SubNewsList in scroll_news must be Serializable, or writing fails with
 * NotSerializableException.
 */
public class FunnyNewsListResult extends TypeModel implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * This value is what the TypeModel overrides below report as the item type.
	 */
	@Expose
	@SerializedName("news_type")
    private Integer item_type;// 新闻类型
    /**
     * A string count from comment_count, kept apart from the Integer newsCommentCnt read from
     * news_commentCnt; nothing here reconciles the two.
     */
    @Expose
    @SerializedName("comment_count")
	private String comment_count; // 评论数
    @Expose
    @SerializedName("news_id")
	private String newsId;// 新闻id
	@Expose
	@SerializedName("news_title")
	private String newsTitle;// 新闻标题

	@Expose
	@SerializedName("news_pic_url")
	private NewsPicUrl newsPicUrl;// 新闻图片

	@Expose
	@SerializedName("news_description")
	private String news_description;// 新闻描述

	@Expose
	@SerializedName("news_from")
	private String newsFrom;// 新闻来源

	@Expose
	@SerializedName("news_commentCnt")
	private Integer newsCommentCnt;// 评论数

	@Expose
	@SerializedName("news_date")
	private String newsDate;// 新闻日期

	@Expose
	@SerializedName("link_url")
	private String linkurl;// 新闻链接
	
	@Expose
	private String favor_id;
	
	@Expose
	private Integer topic;// 新闻包含话题

	private boolean isChecked; // CheckBox
	
	private PublicNoInfo publicNoInfo;

	/**
	 * groupFlag and readFlag are primitives, so they start false and never read as null, unlike
	 * the boxed counters below.
	 */
	private boolean groupFlag;
	private boolean readFlag;
	
	private Integer zanCount;
	private Integer news_category;
	private String click_count;
	/**
	 * A boxed Long, so it stays null until set; unboxing it into a long without a null check
	 * throws NullPointerException.
	 */
	private Long index;

	private String image_num;

	/**
	 * Starts as an empty list, so getScroll_news returns a non-null list on a fresh object.
	 * setScroll_news, or deserialization, can replace it with any list, including null.
	 */
	private List<SubNewsList> scroll_news = new ArrayList<SubNewsList>();
	
	public String getImage_num() {
		return this.image_num;
	}

	public void setImage_num(String image_num) {
		this.image_num = image_num;
	}

	/**
	 * Returns the live list, not a copy, so callers that add or remove entries change this object.
	 */
	public List<SubNewsList> getScroll_news() {
		return scroll_news;
	}

	public void setScroll_news(List<SubNewsList> scroll_news) {
		this.scroll_news = scroll_news;
	}

	public PublicNoInfo getPublicNoInfo() {
		return publicNoInfo;
	}

	public void setPublicNoInfo(PublicNoInfo publicNoInfo) {
		this.publicNoInfo = publicNoInfo;
	}

	
	public boolean isGroupFlag() {
		return groupFlag;
	}

	public void setGroupFlag(boolean groupFlag) {
		this.groupFlag = groupFlag;
	}
	
	public boolean isReadFlag() {
		return readFlag;
	}

	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	/**
	 * Overrides the TypeModel accessor, so the type comes from this class's own news_type field.
	 */
	@Override
	public Integer getItem_type() {
		return item_type;
	}

	@Override
	public void setItem_type(Integer item_type) {
		this.item_type = item_type;
	}
	
	public NewsPicUrl getNewsPicUrl() {
		return newsPicUrl;
	}

	public void setNewsPicUrl(NewsPicUrl newsPicUrl) {
		this.newsPicUrl = newsPicUrl;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNews_description() {
		return news_description;
	}

	public void setNews_description(String news_description) {
		this.news_description = news_description;
	}

	public String getNewsFrom() {
		return newsFrom;
	}

	public void setNewsFrom(String newsFrom) {
		this.newsFrom = newsFrom;
	}

	public Integer getNewsCommentCnt() {
		return newsCommentCnt;
	}

	public void setNewsCommentCnt(Integer newsCommentCnt) {
		this.newsCommentCnt = newsCommentCnt;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public Integer getTopic() {
		return topic;
	}

	public void setTopic(Integer topic) {
		this.topic = topic;
	}

	public String getFavor_id() {
		return favor_id;
	}

	public void setFavor_id(String favor_id) {
		this.favor_id = favor_id;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Pairs with isChecked() in JavaBean boolean style rather than being named setIsChecked.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public Integer getZanCount() {
		return zanCount;
	}

	public void setZanCount(Integer zanCount) {
		this.zanCount = zanCount;
	}

	public Integer getNews_category() {
		return news_category;
	}

	public void setNews_category(Integer news_category) {
		this.news_category = news_category;
	}

	public String getClick_count() {
		return click_count;
	}

	public void setClick_count(String click_count) {
		this.click_count = click_count;
	}

	public Long getIndex() {
		return index;
	}

	public void setIndex(Long index) {
		this.index = index;
	}
	
}
