/*
 * Holds one topic page: the list of NewsList items read from the JSON key items, and the topic's
 * title, description, banner, article count, forward URL and a last_id for paging. The fields are
 * plain storage with getters and setters. Gson fills items into result_data and the other fields
 * by their own names.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopicNewsRespResult {

  /**
   * The JSON key is items while the Java name is result_data; renaming the field keeps the
   * mapping, but changing the annotation breaks it.
   */
  @SerializedName("items")
  protected ArrayList<NewsList> result_data;

  private String title;//专题标题

  private String description;//专题描述

  private String banner;//专题banner，

  /**
   * A boxed Integer, so it is null when the key is absent, and unboxing it then throws
   * NullPointerException.
   */
  private Integer news_num;//专题文章数量

  private String forward_url;

  /**
   * A Long here, while TagMapsResult keeps last_id as an Integer, so values cannot be moved
   * between the two without conversion.
   */
  private Long last_id;

  public Long getLast_id() {
    return last_id;
  }

  public void setLast_id(Long last_id) {
    this.last_id = last_id;
  }

  public String getTitle() {
    return title;
  }

  public String getForward_url() {
    return forward_url;
  }

  public void setForward_url(String forward_url) {
    this.forward_url = forward_url;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getBanner() {
    return banner;
  }

  public void setBanner(String banner) {
    this.banner = banner;
  }

  public Integer getNews_num() {
    return news_num;
  }

  public void setNews_num(Integer news_num) {
    this.news_num = news_num;
  }

  public ArrayList<NewsList> getResult_data() {
    return result_data;
  }

  public void setResult_data(ArrayList<NewsList> result_data) {
    this.result_data = result_data;
  }
}
