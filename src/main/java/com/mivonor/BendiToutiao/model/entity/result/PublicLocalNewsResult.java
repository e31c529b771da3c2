/*
 * Top-level response for date-grouped local news. Gson maps the JSON "items" array onto
 * result_data as PublicLocalNewsMap entries, each holding a date and its accounts' news, and page
 * records the page number.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PublicLocalNewsResult implements Serializable
{

	/**
	 * A fixed serialVersionUID lets Java-serialized copies still be read after compatible edits to
	 * the class. Changing the number makes older serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 8354818743911109410L;

	private Integer page;
	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	@SerializedName("items")
	protected ArrayList<PublicLocalNewsMap> result_data;
	
	public PublicLocalNewsResult(ArrayList<PublicLocalNewsMap> result_data2)
	{
	}

	public ArrayList<PublicLocalNewsMap> getResult_data()
	{
		return result_data;
	}
	
	public void setResult_data(ArrayList<PublicLocalNewsMap> result_data)
	{
		this.result_data = result_data;
	}

	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}
	
	@Override
	public String toString()
	{
		return "NewsResult [result_data=" + result_data + "]";
	}

}
