/*
 * Holds the detail of one event entry: its title, category, content and share urls, timing strings
 * for the event and for applying, entrant counts, address, users and pictures. All values are
 * plain fields with getters and setters. Numbers arrive either as strings or as boxed Integers, so
 * absent ones are null.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.UserModel;

import java.util.ArrayList;
import java.util.List;

public class EventDetailResult {

	private String news_id;
	private String news_title;
	private Integer news_category;
	private String content_url;
	/**
	 * Boxed counters are null when unset, and unboxing them into int throws NullPointerException,
	 * so callers check them first.
	 */
	private Integer forward_count;
	/**
	 * The entrant counts and remainder are strings, so any arithmetic on them needs parsing first;
	 * this class does none.
	 */
	private String enter_num;
	private String end_time;
	private String entered_count;
	private String begin_apply;
	private String end_apply;
	private String begin_time;
	private String address;
	private String entered;
	private String remainder;
	private String countdown;
	private String online_status;
	/**
	 * users starts null, unlike news_pic_url, so an empty list and a missing one are different
	 * cases here.
	 */
	private ArrayList<UserModel> users;
	private Integer news_type;
	private String forward_url;
	private Integer collection_count;
	/**
	 * Starts as an empty list, so getNews_pic_url returns a non-null list until setNews_pic_url is
	 * given null.
	 */
	private List<NewsPicUrl> news_pic_url = new ArrayList<>();
	private static final long serialVersionUID = 1468037220910893745L;

	public String getBegin_apply() {
		return begin_apply;
	}

	public void setBegin_apply(String begin_apply) {
		this.begin_apply = begin_apply;
	}

	public String getEnd_apply() {
		return end_apply;
	}

	public void setEnd_apply(String end_apply) {
		this.end_apply = end_apply;
	}

	public String getForward_url() {
		return forward_url;
	}

	public void setForward_url(String forward_url) {
		this.forward_url = forward_url;
	}
	public String getEntered() {
		return entered;
	}

	public void setEntered(String entered) {
		this.entered = entered;
	}
	/**
	 * Returns the stored list itself, so changes made through it affect this object.
	 */
	public ArrayList<UserModel> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<UserModel> users) {
		this.users = users;
	}
	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}

	public Integer getNews_category() {
		return news_category;
	}

	public void setNews_category(Integer news_category) {
		this.news_category = news_category;
	}

	public String getEnter_num() {
		return enter_num;
	}

	public void setEnter_num(String enter_num) {
		this.enter_num = enter_num;
	}

	public String getEntered_count() {
		return entered_count;
	}

	public void setEntered_count(String entered_count) {
		this.entered_count = entered_count;
	}

	public String getRemainder() {
		return remainder;
	}

	public void setRemainder(String remainder) {
		this.remainder = remainder;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountdown() {
		return countdown;
	}

	public void setCountdown(String countdown) {
		this.countdown = countdown;
	}

	public Integer getNews_type() {
		return news_type;
	}

	public void setNews_type(Integer news_type) {
		this.news_type = news_type;
	}

	/**
	 * Returns the stored list itself, so adding or removing pictures through it changes this
	 * object.
	 */
	public List<NewsPicUrl> getNews_pic_url() {
		return news_pic_url;
	}

	/**
	 * Replaces the list reference; passing null makes later getNews_pic_url calls return null.
	 */
	public void setNews_pic_url(List<NewsPicUrl> news_pic_url) {
		this.news_pic_url = news_pic_url;
	}

	public String getOnline_status() {
		return online_status;
	}

	public void setOnline_status(String online_status) {
		this.online_status = online_status;
	}

	public Integer getCollection_count() {
		return collection_count;
	}

	public void setCollection_count(Integer collection_count) {
		this.collection_count = collection_count;
	}

	public Integer getForward_count() {
		return forward_count;
	}

	public void setForward_count(Integer forward_count) {
		this.forward_count = forward_count;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
