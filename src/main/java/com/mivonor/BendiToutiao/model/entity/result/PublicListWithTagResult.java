/*
 * Carries a page of PublicNoModel entries in mp_list plus two paging values, page and last_id.
 * Both are boxed, so they are null until set. The constructor stores only the list.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.util.ArrayList;

public class PublicListWithTagResult
{
	private Integer page;
	private Integer last_id;
	
	protected ArrayList<PublicNoModel> mp_list;
	
	public PublicListWithTagResult(ArrayList<PublicNoModel> mp_list2 ){
		this.mp_list = mp_list2;
	}
	
	public Integer getPage() {
		return page;
	}
	public void setPage(Integer page) {
		this.page = page;
	}
	
	public Integer getLast_id() {
		return last_id;
	}
	public void setLast_id(Integer last_id) {
		this.last_id = last_id;
	}
	public ArrayList<PublicNoModel> getMp_list() {
		return mp_list;
	}

	public void setMp_list(ArrayList<PublicNoModel> mp_list) {
		this.mp_list = mp_list;
	}
}
