/*
 * Holds one search entry: a keyword id and text, an open id, an id and a name, each a string with
 * a getter and setter. The fields are declared after their accessors, which Java allows.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class SearchItemList implements Serializable{
	private static final long serialVersionUID = -4808698254782068602L;



	public String getKeywordId() {
		return keywordId;
	}


	public void setKeywordId(String keywordId) {
		this.keywordId = keywordId;
	}


	public String getKeywordStr() {
		return keywordStr;
	}


	public void setKeywordStr(String keywordStr) {
		this.keywordStr = keywordStr;
	}

	/**
	 * Camel-case, unlike open_id and public_name, and has no JSON name annotation, so name-based
	 * mapping expects the key keywordId.
	 */
	private String keywordId;



	private String keywordStr;



	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}



	private String open_id;


	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}



	private String id;
	public String getPublic_name() {
		return public_name;
	}


	public void setPublic_name(String public_name) {
		this.public_name = public_name;
	}

	private String public_name;

}
