/*
 * Holds one news feed entry parsed from JSON by Gson, and also serves as an item for a multi-type
 * RecyclerView adapter. Fields with @SerializedName map snake_case JSON keys such as news_id or
 * news_pic_url onto the Java names; the other fields map by their own names under Gson's default
 * naming. The news_type value is stored once in item_type and exposed twice: through the Integer
 * getItem_type/setItem_type pair overriding TypeModel, and through the int getItemType that
 * MultiItemEntity requires. Changing that one field therefore changes the view type the adapter
 * picks. Local UI state such as the read, checked and group flags sits beside the server fields
 * without @Expose.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.androidlib.common.adapter.TypeModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//***** 报文体信息 ******//
public class NewsList extends TypeModel implements Serializable, MultiItemEntity {

    /**
     * Fixed at 1L; changing it makes NewsList objects serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private PublicNoInfo publicNoInfo;
    private boolean groupFlag;
    private boolean readFlag;//是否已读
    @Expose
    @SerializedName("news_id")
    private String newsId;//新闻id
    /**
     * JSON key news_type; this Integer is the only source for both getItem_type and getItemType,
     * so a missing key leaves it null.
     */
    @Expose
    @SerializedName("news_type")
    private Integer item_type;//类型
    /**
     * Starts as an empty ArrayList so getNewsPicUrl returns a usable list until a setter or the
     * parser replaces it; setNewsPicUrl(null) makes the getter return null.
     */
    @Expose
    @SerializedName("news_pic_url")
    private List<NewsPicUrl> newsPicUrl = new ArrayList<NewsPicUrl>();
    @Expose
    @SerializedName("news_title")
    private String newsTitle;

    @Expose
    @SerializedName("news_detail")
    private String newsDetail;

    @Expose
    @SerializedName("news_from")
    private String newsFrom;

    /**
     * Comment count parsed from news_commentCnt; a second count arrives separately as the String
     * comment_count, and this class does not keep the two in step.
     */
    @Expose
    @SerializedName("news_commentCnt")
    private Integer newsCommentCnt;

    @Expose
    @SerializedName("news_date")
    private String newsDate;

    @Expose
    @SerializedName("link_url")
    private String linkurl;

    @Expose
    private Integer topic;

    @Expose
    private String favor_id;

    private boolean isChecked;
    //评论数
    @Expose
    @SerializedName("comment_count")
    private String comment_count;
    //点赞数
    private Integer zanCount;

    /**
     * The fields from here down have no Gson annotations, so they map only by field name: the
     * server keys must match these snake_case names exactly, such as click_count or scroll_news,
     * and an expose-only Gson ignores them.
     */
    private Integer news_category;
    //新闻阅读数
    private String click_count;
    private String index;

    /**
     * Initialized to an empty list like newsPicUrl, so getScroll_news is non-null until the list
     * is replaced.
     */
    private List<SubNewsList> scroll_news = new ArrayList<SubNewsList>();
    private String image_num;
    private String wall_count;
    private String duration;
    private LableModel labels;

    private String forward_url;
    private String referer_num;

    /**
     * Primitive int, so it reads 0 rather than null when the key is absent or the setter was never
     * called.
     */
    private int is_have;

    private String audit_status;


    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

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

    /**
     * Returns the stored list itself, so callers that add or remove items change this entry's
     * scroll_news.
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
     * Overrides TypeModel's Integer accessor and may return null; getItemType reads the same field
     * as an int.
     */
    @Override
    public Integer getItem_type() {
        return item_type;
    }

    /**
     * Writes the same field that getItemType returns, so it also changes the view type an adapter
     * sees for this entry.
     */
    @Override
    public void setItem_type(Integer item_type) {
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
     * Concatenates every field except is_have and audit_status; null references print as null, and
     * list fields print through their own toString.
     */
    @Override
    public String toString() {
        return "NewsList [publicNoInfo=" + publicNoInfo + ", groupFlag=" + groupFlag + ", readFlag=" + readFlag
                + ", newsId=" + newsId + ", item_type=" + item_type + ", newsPicUrl=" + newsPicUrl + ", newsTitle="
                + newsTitle + ", newsDetail=" + newsDetail + ", newsFrom=" + newsFrom + ", newsCommentCnt="
                + newsCommentCnt + ", newsDate=" + newsDate + ", linkurl=" + linkurl + ", topic=" + topic
                + ", favor_id=" + favor_id + ", isChecked=" + isChecked + ", comment_count=" + comment_count
                + ", zanCount=" + zanCount + ", news_category=" + news_category + ", click_count=" + click_count
                + ", index=" + index + ", scroll_news=" + scroll_news + ", image_num=" + image_num + ", wall_count="
                + wall_count + ", duration=" + duration + ", labels=" + labels + ", forward_url=" + forward_url
                + ", referer_num=" + referer_num + "]";
    }

    /**
     * Required by MultiItemEntity; it unboxes item_type to int, so item_type must be non-null
     * before an adapter calls this, or the call throws NullPointerException. For example,
     * news_type 3 in the JSON returns 3.
     */
    @Override
    public int getItemType() {
        return item_type;
    }


}
