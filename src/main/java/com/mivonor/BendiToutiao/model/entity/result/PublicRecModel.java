/*
 * Plain holder for one recommended item's url, name and mp_id, all Strings. The only constructor
 * sets all three, so each instance built in code starts with explicit values.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

public class PublicRecModel implements Serializable {

	private String url;
	private String name;
	private String mp_id;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public PublicRecModel(String url, String name, String mp_id) {
		super();
		this.url = url;
		this.name = name;
		this.mp_id = mp_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMp_id() {
		return mp_id;
	}
	public void setMp_id(String mp_id) {
		this.mp_id = mp_id;
	}
}
