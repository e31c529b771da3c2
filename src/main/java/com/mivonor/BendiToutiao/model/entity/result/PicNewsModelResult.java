/*
 * Holds a picture-news detail response: scalar strings such as news_title and is_favorate map by
 * field name, the JSON array items fills result_data with PicModel entries, and related_items
 * fills a list of RelatedPicModel. Both lists are protected and have no initializer, so each
 * getter returns null when its key is absent; callers must null-check before iterating.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.PicModel;
import com.mivonor.BendiToutiao.model.entity.RelatedPicModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PicNewsModelResult {
    /**
     * All scalar values, including is_favorate and comment_count, are kept as raw strings with no
     * parsing or checking.
     */
    private String forward_url;
    private String news_title;
    private String news_date;
    private String news_from;
    private String is_favorate;
    private String comment_count;
    // 相关微播
    @SerializedName("related_items")
    protected ArrayList<RelatedPicModel> related_items;// 相关微播
    // 新闻图片列表
    @SerializedName("items")
    protected ArrayList<PicModel> result_data;// 新闻图片列表

    public String getForward_url() {
        return forward_url;
    }

    public void setForward_url(String forward_url) {
        this.forward_url = forward_url;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getNews_date() {
        return news_date;
    }

    public void setNews_date(String news_date) {
        this.news_date = news_date;
    }

    public ArrayList<RelatedPicModel> getRelated_items() {
        return related_items;
    }

    public void setRelated_items(ArrayList<RelatedPicModel> related_items) {
        this.related_items = related_items;
    }

    public String getIs_favorate() {
        return is_favorate;
    }

    public void setIs_favorate(String is_favorate) {
        this.is_favorate = is_favorate;
    }

    public String getNews_from() {
        return news_from;
    }

    public void setNews_from(String news_from) {
        this.news_from = news_from;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Returns the stored list itself, so changes a caller makes are seen by every holder of this
     * object.
     */
    public ArrayList<PicModel> getResult_data() {
        return result_data;
    }

    public void setResult_data(ArrayList<PicModel> result_data) {
        this.result_data = result_data;
    }

}
