/*
 * Holds a subscription account's detail response: id, name, avatar URL, introduction and follow
 * state, plus its posts grouped into PublicTime entries and the paging values page and last_id.
 * Fields bind by their snake_case names. The four-argument constructor fills only id, avatar,
 * introduction and the time list; name, page, attention and last_id keep 0 or null until set.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅号详情结果
 */
public class PublicDetailResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int public_id; /* 公众号id */

    private String head_img_url; /* 公众号头像 */

    private String public_about; /* 公众号介绍 */

    private int page; /* 页数 */

    private String public_name; /* 公众号名字 */

    private List<PublicTime> time;

    private int attention;

    /**
     * A String here, while PublicListWithTagResult keeps its last_id as an int, so the two paging
     * tokens cannot be passed between them unchanged.
     */
    private String last_id;


    /**
     * Lets JSON binders create an empty instance before filling its fields.
     */
    public PublicDetailResult() {
    }

    public PublicDetailResult(int public_id, String head_img_url, String public_about, List<PublicTime> time) {
        this.public_id = public_id;
        this.head_img_url = head_img_url;
        this.public_about = public_about;
        this.time = time;
    }

    public String getLast_id() {
        return last_id;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }

    public String getPublic_name() {
        return public_name;
    }

    public void setPublic_name(String public_name) {
        this.public_name = public_name;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<PublicTime> getTime() {
        return time;
    }

    public void setTime(List<PublicTime> time) {
        this.time = time;
    }

    public int getPublic_id() {
        return public_id;
    }

    public void setPublic_id(int public_id) {
        this.public_id = public_id;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getPublic_about() {
        return public_about;
    }

    public void setPublic_about(String public_about) {
        this.public_about = public_about;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    /**
     * Prints attention, id, avatar, introduction and the time list; name, page and last_id do not
     * appear in the output.
     */
    @Override
    public String toString() {
        return "PublicDetailResult{" +
                "attention=" + attention +
                ", public_id=" + public_id +
                ", head_img_url='" + head_img_url + '\'' +
                ", public_about='" + public_about + '\'' +
                ", time=" + time +
                '}';
    }
}
