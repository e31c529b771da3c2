/*
 * Plain bean of four string fields under a forward_ prefix: an image, a URL, a title and a
 * description, each with a getter and setter. Nothing is validated, so each field stays null until
 * it is set.
 */
package com.mivonor.BendiToutiao.model.entity.result;

public class ForwardInfo {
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
