/*
 * Describes one public account entry in list results: a numeric id, public_name, wx_name, open_id,
 * avatar URL, type, attention, about text, a default-follow marker, a read marker and sortLetters.
 * Most fields are public and also have getters and setters, so code may reach them either way. The
 * list result classes hold these entries and are filled by Gson.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

public class PublicNoModel implements Serializable {
    /**
     * Both constructors leave this at "1", as does Gson, which uses the no-arg constructor here.
     * An entry therefore starts in the state the trailing note calls unread until setIsReaded or
     * the JSON supplies a value.
     */
    private String isReaded = "1";//1表示未读 0表示已读
    private String default_follow;//是否默认关注
    private String public_about;

    /**
     * A boxed Long, so ids beyond the int range fit and an absent id reads as null.
     */
    public Long id;
    public String public_name;
    public String wx_name;
    public String open_id;
    public String head_img_url;
    public Integer public_type;//公众号类型  1 _关注 2_订阅
    public String getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(String isReaded) {
        this.isReaded = isReaded;
    }

    public String getDefault_follow() {
        return default_follow;
    }

    public void setDefault_follow(String default_follow) {
        this.default_follow = default_follow;
    }

    public String getPublic_about() {
        return public_about;
    }

    public void setPublic_about(String public_about) {
        this.public_about = public_about;
    }

    public Integer attention;
    public PublicNoModel() {
        super();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPublic_name() {
        return public_name;
    }

    public void setPublic_name(String public_name) {
        this.public_name = public_name;
    }

    public String getWx_name() {
        return wx_name;
    }

    public void setWx_name(String wx_name) {
        this.wx_name = wx_name;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public Integer getPublic_type() {
        return public_type;
    }

    public void setPublic_type(Integer public_type) {
        this.public_type = public_type;
    }

    /**
     * Leaves attention, sortLetters, public_about and default_follow null, and isReaded at its "1"
     * default.
     */
    public PublicNoModel(Long id, String public_name, String wx_name, String open_id, String head_img_url, Integer public_type) {
        super();
        this.id = id;
        this.public_name = public_name;
        this.wx_name = wx_name;
        this.open_id = open_id;
        this.head_img_url = head_img_url;
        this.public_type = public_type;
    }

    /**
     * Neither constructor sets this; only setSortLetters or direct assignment gives it a value.
     */
    public String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public Integer getAttention() {
        return attention;
    }

    public void setAttention(Integer attention) {
        this.attention = attention;
    }

    @Override
    public String toString() {
        // isReaded, default_follow and public_about are not included in this text.
        return "PublicNoModel{" +
                "attention=" + attention +
                ", id=" + id +
                ", public_name='" + public_name + '\'' +
                ", wx_name='" + wx_name + '\'' +
                ", open_id='" + open_id + '\'' +
                ", head_img_url='" + head_img_url + '\'' +
                ", public_type=" + public_type +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }
}
