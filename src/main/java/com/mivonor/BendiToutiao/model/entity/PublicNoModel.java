/*
 * Describes one account for list display: an id, names, an open id, an avatar address, a type and
 * an attention count. A sort key is added separately through setSortLetters. The six-argument
 * constructor fills the identity fields. isReaded starts as "1" for every new object, whichever
 * constructor runs.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class PublicNoModel implements Serializable{

	private static final long serialVersionUID = 1137423759525779363L;
	private Long id;
	private String public_name;
	private String wx_name;
	private String open_id;
	/**
	 * Public, so other code can write it directly without going through setHead_img_url.
	 */
	public String head_img_url;
	private String default_follow;


	private String public_about;
	/**
	 * The field initializer runs before either constructor body, so each object reads "1" until
	 * setIsReaded changes it.
	 */
	private String isReaded="1";

	private int public_type;
	private int attention;
	private String sortLetters;
	public PublicNoModel() {
	}

	/**
	 * public_type arrives as an Integer but is stored in an int, so passing null throws
	 * NullPointerException during unboxing.
	 */
	public PublicNoModel(Long id, String public_name, String wx_name, String open_id, String head_img_url, Integer public_type) {
		this.id = id;
		this.public_name = public_name;
		this.wx_name = wx_name;
		this.open_id = open_id;
		this.head_img_url = head_img_url;
		this.public_type = public_type;
	}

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

	public int getPublic_type() {
		return public_type;
	}

	public void setPublic_type(int public_type) {
		this.public_type = public_type;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getAttention() {
		return attention;
	}

	public void setAttention(int attention) {
		this.attention = attention;
	}

	/**
	 * Leaves out default_follow, public_about and isReaded, so logged output does not show those
	 * values.
	 */
	@Override
	public String toString() {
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
