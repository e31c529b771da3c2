/*
 * Holds per-news interaction data: a share link, disclosure and vote flags, like and dislike
 * totals, the users who liked, the current user's own actions in NewsUserOpModel and the publisher
 * in NewsUserinfoModel. Flags are strings and totals are boxed Integers, so absent values read as
 * null.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization also writes user_op and user_info. As non-static inner classes, they also
 * carry a hidden reference to their enclosing NewsAttrsResult, which is written along with them.
 */
public class NewsAttrsResult implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String is_disclose;//是否爆料
	private String forward_url;//分享链接
	/**
	 * admire_count is not derived from admire_list, so the two can disagree; nothing here checks
	 * one against the other.
	 */
	private Integer admire_count;//点赞总量
	private Integer unadmire_count;//踩总量
	private String has_vote;//是否已经投票
	/**
	 * The getter returns this list itself, so edits made through it change this object.
	 */
	private ArrayList<String> admire_list;//点赞用户集合
	private NewsUserOpModel user_op;//该用户对这条新闻的相关操作类型
	private NewsUserinfoModel user_info;//新闻提供者的信息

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

	public Integer getAdmire_count() {
		return admire_count;
	}

	public void setAdmire_count(Integer admire_count) {
		this.admire_count = admire_count;
	}

	public Integer getUnadmire_count() {
		return unadmire_count;
	}

	public void setUnadmire_count(Integer unadmire_count) {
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
	 * A non-static inner class, so code that creates one directly needs an enclosing
	 * NewsAttrsResult, written as outer.new NewsUserOpModel().
	 */
	public class NewsUserOpModel implements
	Serializable {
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
	
	/**
	 * Declares no serialVersionUID, unlike the outer class and NewsUserOpModel, so the runtime
	 * computes one from the class structure, and any change to its members changes that id.
	 */
	public class NewsUserinfoModel implements Serializable {
		
		private String uid;//用户uid
		private String nick_name;//用户的昵称
		private String image;//用户头像图片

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

}
