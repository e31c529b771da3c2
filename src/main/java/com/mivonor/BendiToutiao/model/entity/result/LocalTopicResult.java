/*
 * Carries one topic page: its name and type, an index string, the circle feed entries in it and an
 * inner TopicInfo with host, picture and introduction. Every field is a string, a list or an
 * object with plain accessors and no checks, so any may be null when the source omits it.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.CircleList;

import java.util.List;

public class LocalTopicResult {
	
	private TopicInfo topic_info;

	/**
	 * Kept as a string; callers parse it if they need a number.
	 */
	private String index;
	private String topic_name;
	private String topic_type;
	
	/**
	 * The getter returns this list itself, not a copy, so edits made through it change this
	 * object.
	 */
	private List<CircleList> feed_list;
	
	public TopicInfo getTopic_info() {
		return topic_info;
	}

	public void setTopic_info(TopicInfo topic_info) {
		this.topic_info = topic_info;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}

	public String getTopic_type() {
		return topic_type;
	}

	public void setTopic_type(String topic_type) {
		this.topic_type = topic_type;
	}

	public List<CircleList> getFeed_list() {
		return feed_list;
	}

	public void setFeed_list(List<CircleList> feed_list) {
		this.feed_list = feed_list;
	}
	
	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	/**
	 * A non-static inner class, so direct construction needs an enclosing LocalTopicResult,
	 * written as outer.new TopicInfo().
	 */
	public class TopicInfo{
		private String topic_host;
		private String topic_pic;
		private String topic_introduction;
		
		public String getTopic_host() {
			return topic_host;
		}
		public void setTopic_host(String topic_host) {
			this.topic_host = topic_host;
		}
		public String getTopic_pic() {
			return topic_pic;
		}
		public void setTopic_pic(String topic_pic) {
			this.topic_pic = topic_pic;
		}
		public String getTopic_introduction() {
			return topic_introduction;
		}
		public void setTopic_introduction(String topic_introduction) {
			this.topic_introduction = topic_introduction;
		}
	}
}
