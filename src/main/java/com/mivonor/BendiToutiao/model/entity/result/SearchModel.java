/*
 * Models one group of search results: a list of SearchItemList entries plus a tag type, a type
 * name and a column count. The @SerializedName annotations map the snake_case JSON keys tag_type,
 * type_name and type_columCnt onto the camelCase fields. The list starts as an empty ArrayList, so
 * a new instance can be iterated before anything is set.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchModel {

  /**
   * Starts empty rather than null, so callers can loop over it right away; setList(null) or a JSON
   * null value replaces it with null.
   */
  @Expose
  private  List<SearchItemList>list = new ArrayList<SearchItemList>();

  @Expose
  @SerializedName("tag_type")
  private  Integer tagType ;

  @Expose
  @SerializedName("type_name")
  private  String typeName ;

  /**
   * Kept as a string even though it names a count, so it must be parsed before it is used as a
   * number.
   */
  @Expose
  @SerializedName("type_columCnt")
  private  String typeColumCnt ;

  public Integer getTagType() {
    return tagType;
  }

  public void setTagType(Integer tagType) {
    this.tagType = tagType;
  }

  public String getTypeName() {
    return typeName;
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  public String getTypeColumCnt() {
    return typeColumCnt;
  }

  public void setTypeColumCnt(String typeColumCnt) {
    this.typeColumCnt = typeColumCnt;
  }

  public List<SearchItemList> getList() {
    return list;
  }

  public void setList(List<SearchItemList> list) {
    this.list = list;
  }

  /**
   * Prints the nested list through each SearchItemList.toString, so item ids do not appear in the
   * output.
   */
  @Override public String toString() {
    return "SearchModel{"
        + "list="
        + list
        + ", tagType="
        + tagType
        + ", typeName='"
        + typeName
        + '\''
        + ", typeColumCnt='"
        + typeColumCnt
        + '\''
        + '}';
  }
}
