/*
 * Same shape as PublicListResult: a page number plus PublicNoModel entries that Gson reads from
 * the JSON "items" array into result_data. Values arrive through Gson or the setters.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PublicNoResult2
{
	private Integer page;

	@SerializedName("items")
	protected ArrayList<PublicNoModel> result_data;
	
	public PublicNoResult2(ArrayList<PublicNoModel> result_data2)
	{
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
