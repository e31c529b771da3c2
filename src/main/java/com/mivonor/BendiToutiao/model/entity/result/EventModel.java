/*
 * Holds one entry of an event list and tells a multi-type list adapter which layout to use through
 * getItemType, which returns item_type. item_type is read from the JSON key news_type. The other
 * fields carry the title, category, entrant counts, timing, link, pictures, status and index. It
 * is Serializable, so its NewsPicUrl entries must also be serializable for Java serialization to
 * succeed.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventModel implements Serializable, MultiItemEntity{

    private static final long serialVersionUID = 1L;


	private String news_id;
	private String news_title;
	private Integer news_category;
	private String enter_num;
	private String entered_count;
	private String remainder;
    private String begin_time;
	private String end_time;
	private String countdown;

	private String link_url;
	/**
	 * Starts as an empty list, so the getter returns a non-null list until the setter stores null.
	 */
	private List<NewsPicUrl> news_pic_url = new ArrayList<>();
	private String online_status;
	/**
	 * A boxed Long, so it is null until set.
	 */
	private Long index;
	private String entered;

	@Expose
	@SerializedName("news_type")
	private Integer item_type;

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

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getCountdown() {
		return countdown;
	}

	public void setCountdown(String countdown) {
		this.countdown = countdown;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public List<NewsPicUrl> getNews_pic_url() {
		return news_pic_url;
	}

	public void setNews_pic_url(List<NewsPicUrl> news_pic_url) {
		this.news_pic_url = news_pic_url;
	}

	public String getOnline_status() {
		return online_status;
	}

	public void setOnline_status(String online_status) {
		this.online_status = online_status;
	}

	public Long getIndex() {
		return index;
	}

	public void setIndex(Long index) {
		this.index = index;
	}

	public String getEntered() {
		return entered;
	}

	public void setEntered(String entered) {
		this.entered = entered;
	}

	public Integer getItem_type() {
		return item_type;
	}

	public void setItem_type(Integer item_type) {
		this.item_type = item_type;
	}

	@Override
	public int getItemType() {
		// Unboxes item_type, so the entry needs a news_type value before the adapter asks for it,
		// because a null here throws NullPointerException; for news_type 2 the adapter receives 2.
		return this.item_type;
	}
}
