/*
 * Holds one item of a home-page sub-category news list, extending TypeModel so the list can treat
 * it by its item type. Fields map to JSON keys by their own names, except item_type, which both
 * fastjson and Gson read from the key news_type through annotations. Besides server data it
 * carries client-side flags (checked, group start, read) and a nullable Long index. No accessor
 * validates or converts a value.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.mivonor.BendiToutiao.rebuild.adapter.TypeModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 首页 子分类列表 */
public class SubNewsList extends TypeModel implements Serializable{

	/**
	 * A constant id keeps Java serialization from rejecting saved instances after compatible field
	 * additions; incompatible field type changes can still fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String news_id;
    private String news_title;

    /**
     * An int comment count, separate from the String comment_count; the class keeps both and
     * derives neither from the other.
     */
    private int news_commentCnt;
    
    /** 评论数量 */
    private String comment_count;
    /** 点击数量 */
    private String click_count;

    private LableModel labels;

    /** 点赞数量*/
	private int zanCount;
	
    /** 新闻分类ID */
    private int news_category;

    /** 新闻类型 */
    @JSONField(name = "news_type")
    @SerializedName("news_type")
    private int item_type;

    /** 图片链接 */
    private List<NewsPicUrl> news_pic_url = new ArrayList<NewsPicUrl>();

    /** 滚动新闻 */
    private List<NewsPicUrl> scroll_news= new ArrayList<NewsPicUrl>();

    /** 图片数量 */
    private String image_num;

    private String referer_num;

    private String wall_count;

    private String news_detail;

    private String news_from;

    private String news_date;

    /** 新闻 H5 链接地址 */
    private String link_url;

    private int topic;

    /** 喜欢/收藏ID */
    private String favor_id;

    /** 是否已经被选择标识 */
    private boolean isChecked;

    private PublicNoInfo publicNoInfo;

    /** 是否为某个分组的第一个Item */
    private boolean groupFlag;

    /** 本项是否已读 */
    private boolean readFlag;

    /**
     * Boxed Long, so it is null until set, unlike the primitive counters that default to 0;
     * unboxing getIndex() before it is set throws NullPointerException.
     */
    private Long index;

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }
    
    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getReferer_num() {
        return referer_num;
    }

    public void setReferer_num(String referer_num) {
        this.referer_num = referer_num;
    }

    public String getImage_num() {
        return image_num;
    }

    public void setImage_num(String image_num) {
        this.image_num = image_num;
    }

    public String getWall_count() {
        return wall_count;
    }

    public void setWall_count(String wall_count) {
        this.wall_count = wall_count;
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes to it alter this item.
     */
    public List<NewsPicUrl> getScroll_news() {
        return scroll_news;
    }

    public void setScroll_news(List<NewsPicUrl> scroll_news) {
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

    /**
     * Overrides TypeModel's accessor. Whatever was read from the JSON key news_type, for example
     * 3, is what the superclass-typed view of this item reports; setItem_type changes the same
     * field.
     */
    @Override
    public int getItem_type() {
        return item_type;
    }

    @Override
    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    /**
     * Starts as an empty ArrayList, so on a fresh instance this returns an empty list rather than
     * null; calling setNews_pic_url(null) replaces it with null.
     */
    public List<NewsPicUrl> getNews_pic_url() {
        return news_pic_url;
    }

    public void setNews_pic_url(List<NewsPicUrl> news_pic_url) {
        this.news_pic_url = news_pic_url;
    }

    public String getNews_detail() {
        return news_detail;
    }

    public void setNews_detail(String news_detail) {
        this.news_detail = news_detail;
    }

    public String getNews_from() {
        return news_from;
    }

    public void setNews_from(String news_from) {
        this.news_from = news_from;
    }

    public int getNews_commentCnt() {
        return news_commentCnt;
    }

    public void setNews_commentCnt(int news_commentCnt) {
        this.news_commentCnt = news_commentCnt;
    }

    public String getNews_date() {
        return news_date;
    }

    public void setNews_date(String news_date) {
        this.news_date = news_date;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public int getTopic() {
        return topic;
    }

    public void setTopic(int topic) {
        this.topic = topic;
    }

    public String getFavor_id() {
        return favor_id;
    }

    public void setFavor_id(String favor_id) {
        this.favor_id = favor_id;
    }

    /**
     * Gson maps fields by name, so its JSON key is isChecked, while the accessors use the name
     * checked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Returned as the raw String, not parsed; callers needing a number must parse it and handle
     * null or non-numeric text.
     */
    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Primitive int, so an unset value reads as 0 rather than null.
     */
    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public int getNews_category() {
        return news_category;
    }

    public void setNews_category(int news_category) {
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

    public LableModel getLabels() {
        return labels;
    }

    public void setLabels(LableModel labels) {
        this.labels = labels;
    }
}
