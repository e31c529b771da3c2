/*
 * Describes one public account as returned with local news: ids, timestamps, region and category
 * fields, keywords, two separate name fields, an open id, an image, a follow flag, a date, an
 * attention value and an avatar URL. Every field is a String, including flags and counts, so no
 * parsing or validation happens here. Values arrive through the full constructor, the setters, or
 * direct access to the public mp_open_id field.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

/**
 * 公众号信息
 */
public class PublicNoInfo implements Serializable
{
	/**serialVersionUID*/
	private static final long serialVersionUID = 8073509750230513011L;
	
	private String id;
	/**
	 * create_time and update_time are raw Strings; nothing here parses them or checks their
	 * format.
	 */
	private String create_time;
	private String update_time;
	/**
	 * is_delete, like is_follow below, is kept as a String rather than a boolean, so callers
	 * compare text and must allow for null.
	 */
	private String is_delete;
	private String region_type;
	private String region_id;
	private String keywords;
	private String cat_id;
	
	/**
	 * mp_name and public_name are separate fields with separate accessors; setting one never
	 * changes the other.
	 */
	private String mp_name;
	public String getPublic_name() {
		return public_name;
	}

	public void setPublic_name(String public_name) {
		this.public_name = public_name;
	}

	private String public_name;
	/**
	 * Public, unlike its neighbours, so code can read or write it directly as well as through
	 * getMp_open_id and setMp_open_id.
	 */
	public String mp_open_id;
	private String img;
	private String is_follow;
	private String date;
	private String attention;
	private String head_img_url;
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
	
	public String getHead_img_url() {
		return head_img_url;
	}
	public void setHead_img_url(String head_img_url) {
		this.head_img_url = head_img_url;
	}
	/**
	 * Every parameter is a String, so passing arguments in the wrong order still compiles and
	 * silently fills the wrong fields. public_name and head_img_url are not parameters; they stay
	 * null until their setters run.
	 */
	public PublicNoInfo(String id, String create_time, String update_time,
			String is_delete, String title, String region_type,
			String region_id, String keywords, String cat_id, String mp_name,
			String mp_open_id, String img, String is_follow, String date,
			String attention) {
		super();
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
	 * Leaves every field null; values must then come from the setters.
	 */
	public PublicNoInfo() {
		super();
	}

}
