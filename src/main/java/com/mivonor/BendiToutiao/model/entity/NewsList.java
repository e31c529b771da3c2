/*
 * Holds one entry of the home news feed as read from JSON, with both fastjson and Gson name
 * mappings on most fields so either parser fills the same snake_case keys. The news_type key lands
 * in item_type. That one field backs both getItem_type, declared in TypeModel, and getItemType,
 * from MultiItemEntity, so a multi-type list adapter reads the row kind from it. Under Gson,
 * fields without annotations bind by their Java names, so renaming such a field changes which key
 * fills it. The two list fields start as empty ArrayLists. Their setters store whatever reference
 * is passed, including null.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mivonor.BendiToutiao.rebuild.adapter.TypeModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页新闻数据集合实体类
 */
public class NewsList extends TypeModel implements Serializable, MultiItemEntity {

    /**
     * Fixed so that Java serialization keeps reading stored instances after fields change;
     * altering it makes earlier serialized objects fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    // 添加发布的
    private PublicNoInfo publicNoInfo;
    // true 为广告，false为新闻
    private boolean groupFlag;

    // 已读未读标志(false:未读，true:已读)
    private boolean readFlag;

    /**
     * Mapped from news_id only through Gson; unlike the fields below it has no fastjson JSONField
     * name.
     */
    @SerializedName("news_id")
    private String newsId;

    // 列表项类型，同时作为多类型列表的 item type
    @JSONField(name = "news_type")
    @SerializedName("news_type")
    private int item_type;

    /**
     * Starts empty, so an instance whose JSON lacks news_pic_url reads as having no pictures
     * rather than null. This holds because the implicit no-argument constructor runs the
     * initializer before parsing.
     */
    @JSONField(name = "news_pic_url")
    @SerializedName("news_pic_url")
    private List<NewsPicUrl> newsPicUrl = new ArrayList<>();

    @JSONField(name = "news_title")
    @SerializedName("news_title")
    private String newsTitle;

    @JSONField(name = "news_detail")
    @SerializedName("news_detail")
    private String newsDetail;

    @JSONField(name = "news_from")
    @SerializedName("news_from")
    private String newsFrom;

    /**
     * Kept apart from comment_count below: this count is an int read from news_commentCnt, while
     * that one is a String read from comment_count. A non-numeric news_commentCnt value makes
     * parsing fail.
     */
    @JSONField(name = "news_commentCnt")
    @SerializedName("news_commentCnt")
    private int newsCommentCnt;

    @JSONField(name = "news_date")
    @SerializedName("news_date")
    private String newsDate;

    @JSONField(name = "link_url")
    @SerializedName("link_url")
    private String linkurl;

    private int topic; /* 话题id */

    private String favor_id;

    private boolean isChecked;

    @JSONField(name = "comment_count")
    @SerializedName("comment_count")
    private String comment_count;

    private int zanCount;

    // 0：非直播 1：直播未开始 2：直播进行中 3：直播已结束
    private int news_category;

    private String click_count; /* 展示次数 */

    private String index;

    // 记录banner的
    private List<SubNewsList> scroll_news = new ArrayList<>();

    private String image_num;
    private String wall_count;
    private String duration;
    private LableModel labels;

    private String forward_url;
    private String referer_num;
    private int is_have;

    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    private String audit_status;

    public int getIs_have() {
        return is_have;
    }

    public void setIs_have(int is_have) {
        this.is_have = is_have;
    }

    public String getReferer_num() {
        return referer_num;
    }

    public void setReferer_num(String referer_num) {
        this.referer_num = referer_num;
    }

    public String getForward_url() {
        return forward_url;
    }

    public void setForward_url(String forward_url) {
        this.forward_url = forward_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getWall_count() {
        return wall_count;
    }

    public void setWall_count(String wall_count) {
        this.wall_count = wall_count;
    }

    public String getImage_num() {
        return image_num;
    }

    public void setImage_num(String image_num) {
        this.image_num = image_num;
    }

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
     * Reads the same field that news_type fills, so a value set through setItem_type is also what
     * getItemType returns.
     */
    @Override
    public int getItem_type() {
        return item_type;
    }

    @Override
    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public List<NewsPicUrl> getNewsPicUrl() {
        return newsPicUrl;
    }

    public void setNewsPicUrl(List<NewsPicUrl> newsPicUrl) {
        this.newsPicUrl = newsPicUrl;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsDetail() {
        return newsDetail;
    }

    public void setNewsDetail(String newsDetail) {
        this.newsDetail = newsDetail;
    }

    public String getNewsFrom() {
        return newsFrom;
    }

    public void setNewsFrom(String newsFrom) {
        this.newsFrom = newsFrom;
    }

    public int getNewsCommentCnt() {
        return newsCommentCnt;
    }

    public void setNewsCommentCnt(int newsCommentCnt) {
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
     * The accessor pair is isChecked and setChecked, so getter-based binders see a property named
     * checked, while Gson, which reads fields, sees isChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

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

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public LableModel getLabels() {
        return labels;
    }

    public void setLabels(LableModel labels) {
        this.labels = labels;
    }

    /**
     * Builds a one-line dump of the fields; nested objects and lists print through their own
     * toString.
     */
    @Override
    public String toString() {
        return "NewsList [publicNoInfo=" + publicNoInfo + ", groupFlag="
                + groupFlag + ", readFlag=" + readFlag + ", newsId=" + newsId
                + ", item_type=" + item_type + ", newsPicUrl=" + newsPicUrl
                + ", newsTitle=" + newsTitle + ", newsDetail=" + newsDetail
                + ", newsFrom=" + newsFrom + ", newsCommentCnt="
                + newsCommentCnt + ", newsDate=" + newsDate + ", linkurl="
                + linkurl + ", topic=" + topic + ", favor_id=" + favor_id
                + ", isChecked=" + isChecked + ", comment_count="
                + comment_count + ", zanCount=" + zanCount
                + ", news_category=" + news_category + ", click_count="
                + click_count + ", index=" + index + ", scroll_news="
                + scroll_news + ", image_num=" + image_num + ", wall_count="
                + wall_count + ", duration=" + duration + ", labels=" + labels
                + ", forward_url=" + forward_url + ", referer_num="
                + referer_num + "]";
    }

    /**
     * Required by MultiItemEntity; the multi-type adapter calls it to pick the row layout, so the
     * news_type value decides which registered layout a row uses.
     */
    @Override
    public int getItemType() {
        return item_type;
    }
}
