/*
 * Holds per-item attributes: a disclose flag, a share link, author info, admire and unadmire
 * counts, a vote marker, a list of admirer strings and a user operation model. Author info and
 * operation state are nested static Serializable classes, so the whole result can be serialized
 * together. Every reference field starts null, and the int counts start at 0.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsAttrsResult implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String here, so it is compared as text rather than as a number.
	 */
	private String is_disclose;
	
	private String forward_url;
	
	private NewsUserinfoModel user_info;
	
	/**
	 * Primitive counters; a missing value reads 0, not null.
	 */
	private int admire_count;
	
	private int unadmire_count;
	
	private String has_vote;
	
	/**
	 * Null until set; the getter hands out the stored list itself, so edits through it change this
	 * object.
	 */
	private ArrayList<String> admire_list;
	
	private NewsUserOpModel user_op;
	

	public ArrayList<String> getAdmire_list() {
		return admire_list;
	}

	public void setAdmire_list(ArrayList<String> admire_list) {
		this.admire_list = admire_list;
	}

	public NewsUserinfoModel getUser_info() {
		return user_info;
	}

	public void setUser_info(NewsUserinfoModel user_info) {
		this.user_info = user_info;
	}

	public String getIs_disclose() {
		return is_disclose;
	}

	public void setIs_disclose(String is_disclose) {
		this.is_disclose = is_disclose;
	}

	public String getForward_url() {
		return forward_url;
	}

	public void setForward_url(String forward_url) {
		this.forward_url = forward_url;
	}

	public int getAdmire_count() {
		return admire_count;
	}

	public void setAdmire_count(int admire_count) {
		this.admire_count = admire_count;
	}

	public int getUnadmire_count() {
		return unadmire_count;
	}

	public void setUnadmire_count(int unadmire_count) {
		this.unadmire_count = unadmire_count;
	}

	public String getHas_vote() {
		return has_vote;
	}

	public void setHas_vote(String has_vote) {
		this.has_vote = has_vote;
	}

	public NewsUserOpModel getUser_op() {
		return user_op;
	}

	public void setUser_op(NewsUserOpModel user_op) {
		this.user_op = user_op;
	}

	/**
	 * Three strings for a user (id, nick name and image link), each stored as given.
	 */
	public static class NewsUserinfoModel implements Serializable{
		
		private static final long serialVersionUID = 4285886678105117499L;

		private String uid;
		
		private String nick_name;
		
		private String image;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getNick_name() {
			return nick_name;
		}

		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
		
	}
	
	/**
	 * Three text states for favorate, admire and unadmire; the stored values are returned exactly
	 * as set.
	 */
	public static class NewsUserOpModel implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		private String favorate;
		
		private String admire;
		
		private String unadmire;

		public String getFavorate() {
			return favorate;
		}

		public void setFavorate(String favorate) {
			this.favorate = favorate;
		}

		public String getAdmire() {
			return admire;
		}

		public void setAdmire(String admire) {
			this.admire = admire;
		}

		public String getUnadmire() {
			return unadmire;
		}

		public void setUnadmire(String unadmire) {
			this.unadmire = unadmire;
		}
		
	}
}
