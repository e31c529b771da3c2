/*
 * Holds a topic page: a nested TopicInfo summary, the topic name and type, a page of CircleList
 * feed entries, an index string and share data. TopicInfo is a static nested Serializable class,
 * so the whole result, summary included, can be serialized as one object graph. Every reference
 * field is null until its setter runs.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.mivonor.BendiToutiao.rebuild.module.home.model.ShareInfoModel;

import java.io.Serializable;
import java.util.List;

public class LocalTopicResult implements Serializable {
	
	/**
	 * Fixed stream version, which keeps serialized forms readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 3856005689874012698L;

	private TopicInfo topic_info;
	
	private String topic_name;
	
	private String topic_type;
	
	private List<CircleList> feed_list;
	
	private String index;
	
	/**
	 * Uses ShareInfoModel from the home module rather than a type from this package; when it is
	 * set, serializing this object also needs that type to be Serializable.
	 */
	private ShareInfoModel forward_info;

	public ShareInfoModel getForward_info() {
		return forward_info;
	}

	public void setForward_info(ShareInfoModel forward_info) {
		this.forward_info = forward_info;
	}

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

	public static class TopicInfo implements Serializable{

		private static final long serialVersionUID = 5990808789202327184L;
		
		/**
		 * The two counts are primitive ints, so missing values read 0; the host, picture and
		 * introduction strings stay null until set.
		 */
		private int topic_feed_count;

		private int topic_user_count;
		
		private String topic_host;
		
		private String topic_pic;
		
		private String topic_introduction;
		
		
		public int getTopic_feed_count() {
			return topic_feed_count;
		}

		public void setTopic_feed_count(int topic_feed_count) {
			this.topic_feed_count = topic_feed_count;
		}

		public int getTopic_user_count() {
			return topic_user_count;
		}

		public void setTopic_user_count(int topic_user_count) {
			this.topic_user_count = topic_user_count;
		}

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
