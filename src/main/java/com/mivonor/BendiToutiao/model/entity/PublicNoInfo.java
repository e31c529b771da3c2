/*
 * Holds one account record: identifiers, region and category fields, display data and follow
 * state, all kept as strings so values pass through unparsed. An object is built either empty and
 * filled through setters, or through the long constructor, which fills most fields. public_name
 * and head_img_url are reached only through their setters. Being Serializable, objects can be
 * stored or passed whole, which ties saved copies to serialVersionUID.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class PublicNoInfo implements Serializable {

    /**
     * Fixed stream version; changing it makes copies serialized earlier fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8073509750230513011L;

    /**
     * Timestamps and the delete flag stay raw strings, so callers compare or parse them
     * themselves, and a missing value is null rather than a default.
     */
    private String id,create_time,update_time,is_delete;
    private String region_type,region_id;
    private String keywords;
    private String cat_id;
    private String mp_name;

    private String mp_open_id;
    private String img;
    /**
     * Follow state is a string, not a boolean, so any check must match the exact text that was
     * stored.
     */
    private String is_follow;
    private String date;
    private String attention;
    private String public_name;

    public PublicNoInfo() {
    }

    /**
     * Copies its arguments into the fields of the same name; public_name and head_img_url are not
     * among them and stay null until their setters run. Every parameter is a String, so two
     * swapped arguments still compile, and callers must keep to the declared order.
     */
    public PublicNoInfo(String id, String create_time, String update_time, String is_delete, String title, String region_type, String region_id, String keywords, String cat_id, String mp_name, String mp_open_id, String img, String is_follow, String date, String attention) {
        this.id = id;
        this.create_time = create_time;
        this.update_time = update_time;
        this.is_delete = is_delete;
        this.region_type = region_type;
        this.region_id = region_id;
        this.keywords = keywords;
        this.cat_id = cat_id;
        this.mp_name = mp_name;
        this.mp_open_id = mp_open_id;
        this.img = img;
        this.is_follow = is_follow;
        this.date = date;
        this.attention = attention;
    }

    /**
     * Only this getter and its setter touch public_name; neither constructor fills it.
     */
    public String getPublic_name() {
        return public_name;
    }

    public void setPublic_name(String public_name) {
        this.public_name = public_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getRegion_type() {
        return region_type;
    }

    public void setRegion_type(String region_type) {
        this.region_type = region_type;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getMp_name() {
        return mp_name;
    }

    public void setMp_name(String mp_name) {
        this.mp_name = mp_name;
    }

    public String getMp_open_id() {
        return mp_open_id;
    }

    public void setMp_open_id(String mp_open_id) {
        this.mp_open_id = mp_open_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }
    private String head_img_url;//公众号头像

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

}
