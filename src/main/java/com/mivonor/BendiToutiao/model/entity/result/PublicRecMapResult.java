/*
 * Holds a recommendation response with two lists that Gson reads from the JSON keys "tags" and
 * "disclose", as PublicRecTag and PublicDisclose entries, plus a last_tag_id value.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.PublicDisclose;
import com.mivonor.BendiToutiao.model.entity.PublicRecTag;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PublicRecMapResult
{

	private static final long serialVersionUID = 5682628095547252809L;

	/**
	 * Boxed Long, so it reads as null when the response carries no such key.
	 */
	private Long last_tag_id;
	
	@SerializedName("tags")
	protected ArrayList<PublicRecTag> tags;

	@SerializedName("disclose")
	protected ArrayList<PublicDisclose> disclose;
	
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
