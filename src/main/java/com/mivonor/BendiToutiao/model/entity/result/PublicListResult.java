/*
 * Wraps one page of PublicNoModel entries: Gson reads the JSON array under the key "items" into
 * result_data, and page holds the page number. The constructor stores the list it is given, and
 * page stays null until set.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PublicListResult
{
	private Integer page;

	@SerializedName("items")
	protected ArrayList<PublicNoModel> result_data;
	
	public PublicListResult(ArrayList<PublicNoModel> result_data2)
	{
		this.result_data = result_data2;
	}
	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}
	
	public ArrayList<PublicNoModel> getResult_data()
	{
		return result_data;
	}
	
	public void setResult_data(ArrayList<PublicNoModel> result_data)
	{
		this.result_data = result_data;
	}
	@Override
	public String toString()
	{
		return "PublicNoResult{" +
				"result_data=" + result_data +
				'}';
	}
}
