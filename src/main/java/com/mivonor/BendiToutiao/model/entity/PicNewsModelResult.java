/*
 * Holds a picture-news detail response: the picture list and related picture sets, plus share
 * link, title, date, source, favourite state and comment total. fastjson fills result_data from
 * the JSON key items; the other fields bind by their snake_case names. Counts and the favourite
 * state stay Strings as sent, so callers parse them themselves.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class PicNewsModelResult implements Serializable {

    private static final long serialVersionUID = -3045960403097508147L;

    /**
     * The JSONField name works only for fastjson; with no SerializedName here, Gson would look for
     * a key named result_data instead.
     */
    @JSONField(name = "items")
    private ArrayList<PicModel> result_data;

    public void setResult_data(ArrayList<PicModel> result_data) {
        this.result_data = result_data;
    }

    // 分享的链接
    private String forward_url;
    // 新闻的标题
    private String news_title;
    // 新闻的日期
    private String news_date;
    // 相关图片集新闻
    @JSONField(name = "related_items")
    private ArrayList<RelatedPicModel> related_items;
    // 是否已经收藏
    private String is_favorate;
    // 新闻的来源
    private String news_from;
    // 评论总数
    private String comment_count;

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

    public ArrayList<PicModel> getResult_data() {
        return result_data;
    }


}
