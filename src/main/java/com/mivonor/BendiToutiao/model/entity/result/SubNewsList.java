/*
 * Represents one news item in a list and extends TypeModel, which lets a typed adapter pick a row
 * layout from item_type. Gson fills the annotated fields from snake_case keys such as news_id,
 * news_title and news_type. Fields with no annotation are also filled by field name under a
 * default Gson, but are skipped when the builder honours @Expose only. State such as isChecked,
 * readFlag and groupFlag is changed only through setters. Both picture lists start empty instead
 * of null.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.common.androidlib.common.adapter.TypeModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubNewsList extends TypeModel implements Serializable {


  private static final long serialVersionUID = 1L;

  @Expose
  @SerializedName("news_id")
  private String newsId;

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
   * Keeps the comment count as text, while newsCommentCnt below holds an Integer from a separate
   * key; the two are filled independently and nothing here keeps them in step.
   */
  @SerializedName("comment_count")
  @Expose
  private String comment_count;

  @SerializedName("news_commentCnt")
  @Expose
  private Integer newsCommentCnt;

  @SerializedName("news_date")
  @Expose
  private String newsDate;

  /**
   * Reads the JSON news_type key into item_type; getItem_type and setItem_type override TypeModel,
   * so this value drives the adapter's view type choice.
   */
  @SerializedName("news_type")
  @Expose
  private Integer item_type;

  @SerializedName("link_url")
  @Expose
  private String linkurl;

  @Expose
  private Integer topic;

  @Expose
  private String favor_id;

  private boolean isChecked;//某一行数据是否被选中

  /**
   * Starts as an empty list, so code that counts or loops over pictures works before any data
   * arrives; a JSON null or setNewsPicUrl(null) replaces it with null.
   */
  @SerializedName("news_pic_url")
  @Expose
  private List<NewsPicUrl> newsPicUrl = new ArrayList<NewsPicUrl>();

  /**
   * Kept as a string, so it can be shown as received but must be parsed before any numeric use.
   */
  private String referer_num;//公众号新闻PV

  private String image_num;//图片数量

  private String wall_count;

  /**
   * Also starts empty rather than null, like newsPicUrl, so callers can iterate it without a null
   * check.
   */
  private List<NewsPicUrl> scroll_news = new ArrayList<NewsPicUrl>();

  private PublicNoInfo publicNoInfo;

  private boolean groupFlag;//放入公众号组

  /**
   * Not filled by the annotated JSON mapping; it begins false and is changed through setReadFlag.
   */
  private boolean readFlag;//是否已读

  private Integer zanCount;

  private Integer news_category;//新闻类别

  private String click_count;

  /**
   * A boxed Long, so it is null until set, and unboxing it before then throws
   * NullPointerException.
   */
  private Long index;

  private LableModel labels;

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

  public void setReadFlag(boolean flag) {
    this.readFlag = flag;
  }

  public String getNewsId() {
    return newsId;
  }

  public void setNewsId(String newsId) {
    this.newsId = newsId;
  }

  /**
   * Overrides the TypeModel accessor so the adapter reads the value taken from news_type; it can
   * be null if the key was absent.
   */
  @Override
  public Integer getItem_type() {
    return item_type;
  }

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

  /**
   * Named setChecked to pair with isChecked; both work on the isChecked field.
   */
  public void setChecked(boolean isChecked) {
    this.isChecked = isChecked;
  }

  public String getComment_count() {
    return comment_count;
  }

  public void setComment_count(String count) {
    this.comment_count = count;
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

  public LableModel getLabels() {
    return labels;
  }

  public void setLabels(LableModel labels) {
    this.labels = labels;
  }
}
