/*
 * Holds four text values for sharing an item: an image, a link, a title and a description, each
 * reached through a plain getter and setter.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class ForwardInfo implements Serializable{


	/**
	 * Fixed stream version; every field is a String, so instances serialize with no further
	 * Serializable types involved.
	 */
	private static final long serialVersionUID = 6631297327325050520L;

	private String forward_img;
	
	private String forward_url;
	
	private String forward_title;
	
	private String forward_desc;

	public String getForward_img() {
		return forward_img;
	}

	public void setForward_img(String forward_img) {
		this.forward_img = forward_img;
	}

	public String getForward_url() {
		return forward_url;
	}

	public void setForward_url(String forward_url) {
		this.forward_url = forward_url;
	}

	public String getForward_title() {
		return forward_title;
	}

	public void setForward_title(String forward_title) {
		this.forward_title = forward_title;
	}

	public String getForward_desc() {
		return forward_desc;
	}

	public void setForward_desc(String forward_desc) {
		this.forward_desc = forward_desc;
	}
	
}
