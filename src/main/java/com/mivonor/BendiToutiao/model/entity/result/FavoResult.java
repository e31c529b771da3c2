/*
 * Holds one page of favorited news entries read from JSON; the entry list arrives under the key
 * favor_list and a page number sits beside it.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FavoResult {
	
	private Integer page;
	
	public Integer getPage() {
		return page;
	}
	public void setPage(Integer page) {
		this.page = page;
	}
	/**
	 * Gson fills this list from the favor_list key, not from the field's own name.
	 */
	@SerializedName("favor_list")
	protected ArrayList<NewsList> result_data;
	
	public FavoResult(ArrayList<NewsList> result_data2) {
	}
	public ArrayList<NewsList> getResult_data() {
		return result_data;
	}
	public void setResult_data(ArrayList<NewsList> result_data) {
		this.result_data = result_data;
	}

	@Override
	public String toString() {
		return "FavoResult{"+
				", result_data=" + result_data +
				'}';
	}
	
}
