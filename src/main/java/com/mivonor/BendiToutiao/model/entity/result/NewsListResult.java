/*
 * Plain Serializable holder for the same news-entry JSON as NewsList, with the same key mappings
 * for news_id, news_type, news_pic_url and the other annotated fields. Unlike NewsList it
 * implements no adapter interface. Its counters comment_count and click_count are typed Integer
 * rather than String, so Gson must find numbers or numeric strings under those keys, or parsing
 * throws JsonSyntaxException. Its toString prints every field, including is_have and audit_status.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//***** 报文体信息 ******//
public class NewsListResult implements Serializable {

    /**
     * Fixed at 1L; changing it breaks reading back instances stored earlier through Java
     * serialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     * publicNoInfo, groupFlag and readFlag are unannotated, so an expose-only Gson ignores them
     * and they keep their defaults: null, false and false.
     */
    private PublicNoInfo publicNoInfo;
    private boolean groupFlag;
    private boolean readFlag;//是否已读
    @Expose
    @SerializedName("news_id")
    private String newsId;//新闻id
    /**
     * JSON key news_type; unlike NewsList there is no int accessor here, so getItem_type hands
     * back a null value as-is.
     */
    @Expose
    @SerializedName("news_type")
    private Integer item_type;//类型
    /**
     * Empty by default so callers can iterate without a null check, until a setter or the parser
     * stores a different list, which may be null.
     */
    @Expose
    @SerializedName("news_pic_url")
    private List<NewsPicUrl> newsPicUrl = new ArrayList<NewsPicUrl>();
    @Expose
    @SerializedName("news_title")
    //新闻标题
    private String newsTitle;
    @Expose
    @SerializedName("news_detail")
    //新闻内容
    private String newsDetail;
    @Expose
    @SerializedName("news_from")
    //新闻来源
    private String newsFrom;
    /**
     * Counts from news_commentCnt; comment_count below is a separate key and a separate value.
     */
    @Expose
    @SerializedName("news_commentCnt")
    //新闻评论数
    private Integer newsCommentCnt;
    @Expose
    @SerializedName("news_date")
    //新闻时间
    private String newsDate;
    @Expose
    @SerializedName("link_url")
    private String linkurl;
    @Expose
    private Integer topic;
    @Expose
    private String favor_id;
    //该新闻是否被勾选
    private boolean isChecked;
    //新闻评论数
    @Expose
    @SerializedName("comment_count")
    private Integer comment_count;
    //新闻点赞数
    private Integer zanCount;
    //新闻分类
    private Integer news_category;
    //新闻阅读数
    private Integer click_count;
    /**
     * Above, comment_count and click_count are Integer here while NewsList declares them as
     * String, so a non-numeric value under either key fails parsing for this class only.
     */
    private String index;

    /**
     * Mutable default list, shared with callers through getScroll_news, which returns this same
     * reference.
     */
    private List<SubNewsList> scroll_news = new ArrayList<SubNewsList>();
    private String image_num;
    private String wall_count;
    private String duration;
    private LableModel labels;

    private String forward_url;
    private String referer_num;

    /**
     * Primitive, so it stays 0 when the key is missing, unlike the Integer fields, which stay
     * null.
     */
    private int is_have;
    private String audit_status;//审核状态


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
     * Returns null when news_type was absent; callers that need an int must check first.
     */
    public Integer getItem_type() {
        return item_type;
    }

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

    /**
     * isChecked and setChecked follow bean naming for a boolean property called checked, not
     * isChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Integer getter, so null means the key was absent; NewsList exposes the same key as a String.
     */
    public Integer getComment_count() {
        return comment_count;
    }

    public void setComment_count(Integer comment_count) {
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

    /**
     * Read count as Integer; for example, JSON 1024 or "1024" yields 1024, while a value like
     * "1.2k" fails parsing.
     */
    public Integer getClick_count() {
        return click_count;
    }

    public void setClick_count(Integer click_count) {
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
     * Wraps String fields in single quotes and prints Integer and list fields bare, so a null
     * String shows as 'null' and a null Integer as null.
     */
    @Override
    public String toString() {
        return "NewsListResult{" +
                "publicNoInfo=" + publicNoInfo +
                ", groupFlag=" + groupFlag +
                ", readFlag=" + readFlag +
                ", is_have=" + is_have +
                ", newsId=" + newsId +
                ", item_type=" + item_type +
                ", newsPicUrl=" + newsPicUrl +
                ", newsTitle='" + newsTitle + '\'' +
                ", newsDetail='" + newsDetail + '\'' +
                ", newsFrom='" + newsFrom + '\'' +
                ", newsCommentCnt=" + newsCommentCnt +
                ", newsDate='" + newsDate + '\'' +
                ", linkurl='" + linkurl + '\'' +
                ", topic=" + topic +
                ", favor_id='" + favor_id + '\'' +
                ", isChecked=" + isChecked +
                ", comment_count=" + comment_count +
                ", zanCount=" + zanCount +
                ", news_category=" + news_category +
                ", click_count=" + click_count +
                ", index='" + index + '\'' +
                ", scroll_news=" + scroll_news +
                ", image_num='" + image_num + '\'' +
                ", wall_count='" + wall_count + '\'' +
                ", duration='" + duration + '\'' +
                ", labels=" + labels +
                ", forward_url='" + forward_url + '\'' +
                ", referer_num='" + referer_num + '\'' +
                ", audit_status='" + audit_status + '\'' +
                '}';
    }
}
