/*
 * Holds one page of home feed entries as a list of CircleList items, with an index string and an
 * overall feed count.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.List;

public class HomePageListResult implements Serializable {
	
	private static final long serialVersionUID = 8322987017817784871L;

	private String index;
	
	/**
	 * The total is kept as text, not a number, so callers must parse it before comparing or
	 * adding.
	 */
	private String allfeed_count;
	
	private List<CircleList> feed_list;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getAllfeed_count() {
		return allfeed_count;
	}

	public void setAllfeed_count(String allfeed_count) {
		this.allfeed_count = allfeed_count;
	}

	public List<CircleList> getFeed_list() {
		return feed_list;
	}

	public void setFeed_list(List<CircleList> feed_list) {
		this.feed_list = feed_list;
	}

	
}
