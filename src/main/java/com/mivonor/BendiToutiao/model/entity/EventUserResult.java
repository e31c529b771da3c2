/*
 * Holds one page of event users plus a last_id value supplied with it.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class EventUserResult implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed Long, so it reads null when the key is absent.
	 */
	private Long last_id;
	
	/**
	 * The payload key items is bound to data.
	 */
	@JSONField(name = "items")
	private ArrayList<EventUserModel> data;

	public Long getLast_id() {
		return last_id;
	}

	public void setLast_id(Long last_id) {
		this.last_id = last_id;
	}

	public ArrayList<EventUserModel> getData() {
		return data;
	}

	public void setData(ArrayList<EventUserModel> data) {
		this.data = data;
	}
	
}
