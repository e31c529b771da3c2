/*
 * Wraps one page of event list items together with an index string returned alongside them.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class EventListResp implements Serializable {

	private static final long serialVersionUID = 7560664511838455768L;
	
	private String index;
	
	/**
	 * Binds the payload key items into result_data, so the Java accessor names differ from the
	 * wire name.
	 */
	@JSONField(name = "items")
	private ArrayList<EventModel> result_data;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public ArrayList<EventModel> getResult_data() {
		return result_data;
	}

	public void setResult_data(ArrayList<EventModel> result_data) {
		this.result_data = result_data;
	}

}
