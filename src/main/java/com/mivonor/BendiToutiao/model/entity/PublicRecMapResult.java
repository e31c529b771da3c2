/*
 * Groups a list of tags, a list of disclose entries and a last tag id. The getters return the
 * stored lists themselves, so changes a caller makes show up in this object.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PublicRecMapResult implements Serializable{
	private static final long serialVersionUID = 5682628095547252809L;

	/**
	 * A Long rather than a long, so it is null until set.
	 */
	private Long last_tag_id;
	private ArrayList<PublicRecTag>  tags;
	private ArrayList<PublicDisclose>  disclose;

	public Long getLast_tag_id() {
		return last_tag_id;
	}
	public void setLast_tag_id(Long last_tag_id) {
		this.last_tag_id = last_tag_id;
	}

	public ArrayList<PublicRecTag> getTags() {
		return tags;
	}
	public ArrayList<PublicDisclose> getDisclose() {
		return disclose;
	}

	public void setDisclose(ArrayList<PublicDisclose> disclose) {
		this.disclose = disclose;
	}

	public void setTags(ArrayList<PublicRecTag> tags) {
		this.tags = tags;
	}

}
