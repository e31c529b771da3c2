/*
 * Holds the detail payload for one public account: its id, avatar URL, about text, an attention
 * value, the paging fields last_id and page, a public_name, and a list of PublicTime groups that
 * each pair a date string with that day's NewsList items. The four-argument constructor fills only
 * the id, avatar URL, about text and time list. Every other field stays null until a setter runs.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;
import java.util.List;

public class PublicDetailResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, so an unset value is null rather than 0; code that unboxes it to int must
     * check for null first.
     */
    private Integer attention;
    /**
     * last_id is a String here, while PublicListWithTagResult keeps its last_id as an Integer, so
     * a value passed between the two needs converting.
     */
    private String last_id;
    private Integer page;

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

    /**
     * public_name is not set by either constructor; only setPublic_name gives it a value.
     */
    private String public_name;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public PublicDetailResult() {
    }

    public PublicDetailResult(Integer public_id, String head_img_url, String public_about, List<PublicTime> time) {
        super();
        this.public_id = public_id;
        this.head_img_url = head_img_url;
        this.public_about = public_about;
        this.time = time;
    }

    public List<PublicTime> getTime() {
        return time;
    }

    public void setTime(List<PublicTime> time) {
        this.time = time;
    }

    private Integer public_id;

    public Integer getPublic_id() {
        return public_id;
    }

    public void setPublic_id(Integer public_id) {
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

    private String head_img_url;
    private String public_about;
    private List<PublicTime> time;

    public Integer getAttention() {
        return attention;
    }

    public void setAttention(Integer attention) {
        this.attention = attention;
    }

    @Override
    public String toString() {
        // The text covers attention, public_id, head_img_url, public_about and time only, so
        // last_id, page and public_name never appear in logged output.
        return "PublicDetailResult{" +
                "attention=" + attention +
                ", public_id=" + public_id +
                ", head_img_url='" + head_img_url + '\'' +
                ", public_about='" + public_about + '\'' +
                ", time=" + time +
                '}';
    }
}
