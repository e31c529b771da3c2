/*
 * Carries a page of channel data: page and last_id values for paging, a default channel id and
 * name, a size, the list of Tag channels and a list of PublicNoModel entries. Gson fills tags and
 * mp_list from the keys of the same names, and the other fields by field name. It is Serializable
 * so the whole result can be passed as a serialized object.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.Tag;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TagMapsResult implements Serializable{

  private static final long serialVersionUID = 5682628095547252809L;

  private Integer page; // 返回页码

  /**
   * An Integer cursor kept for the next load; it is null when the response omits it, so unboxing
   * it without a check throws.
   */
  private Integer last_id;//下次加载

  private String default_tag_id; // 跳转到的频道id

  private String default_tag;

  /**
   * The total count is stored as a string, so it must be parsed before it is compared or used in
   * arithmetic.
   */
  private String size; // 返回文章总数量

  /**
   * Null when the response has no tags key; an empty JSON array gives an empty list instead.
   */
  @SerializedName("tags")
  protected ArrayList<Tag> tags; // tab对象

  /**
   * Read from the JSON key mp_list; like tags, it stays null if the key is missing.
   */
  @SerializedName("mp_list")
  protected ArrayList<PublicNoModel> mp_list;

  public Integer getPage() {
    return page;
  }

  public void setPage(Integer page) {
    this.page = page;
  }

  public Integer getLast_id() {
    return last_id;
  }

  public void setLast_id(Integer last_id) {
    this.last_id = last_id;
  }

  public String getDefault_tag_id() {
    return default_tag_id;
  }

  public void setDefault_tag_id(String default_tag_id) {
    this.default_tag_id = default_tag_id;
  }

  public String getDefault_tag() {
    return default_tag;
  }

  public void setDefault_tag(String default_tag) {
    this.default_tag = default_tag;
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public ArrayList<Tag> getTags() {
    return tags;
  }

  public void setTags(ArrayList<Tag> tags) {
    this.tags = tags;
  }

  public ArrayList<PublicNoModel> getMp_list() {
    return mp_list;
  }

  public void setMp_list(ArrayList<PublicNoModel> mp_list) {
    this.mp_list = mp_list;
  }
}
