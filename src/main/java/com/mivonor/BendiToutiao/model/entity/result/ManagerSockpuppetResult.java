/*
 * Holds a message count and a list of Puppet entries, each with uid, nickname, avatar, an is_real
 * value kept as a string, a recent open time and its own message count. The counts are boxed
 * Integers, so they read as null until set.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.util.ArrayList;

public class ManagerSockpuppetResult {
	private Integer message_count;
	private ArrayList<Puppet> puppet_list;
	
	
	public Integer getMessage_count() {
		return message_count;
	}
	public void setMessage_count(Integer message_count) {
		this.message_count = message_count;
	}
	public ArrayList<Puppet> getPuppet_list() {
		return puppet_list;
	}
	public void setPuppet_list(ArrayList<Puppet> puppet_list) {
		this.puppet_list = puppet_list;
	}
	/**
	 * A non-static inner class, so code outside needs an enclosing ManagerSockpuppetResult to
	 * create one, written as outer.new Puppet().
	 */
	public class Puppet{
		private String uid;
		private String nick_name;
		private String avatar;
		private String is_real;
		private String recent_open_time;
		/**
		 * A per-entry count, distinct from the outer message_count; nothing here keeps the outer
		 * value equal to their sum.
		 */
		private Integer message_count;
		
		
		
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
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public String getIs_real() {
			return is_real;
		}
		public void setIs_real(String is_real) {
			this.is_real = is_real;
		}
		public String getRecent_open_time() {
			return recent_open_time;
		}
		public void setRecent_open_time(String recent_open_time) {
			this.recent_open_time = recent_open_time;
		}
		public Integer getMessage_count() {
			return message_count;
		}
		public void setMessage_count(Integer message_count) {
			this.message_count = message_count;
		}
		
	}
}
