/*
 * Groups the PublicLocalNews entries for one date string and extends TypeModel, inheriting its
 * item-type accessors. As in PublicLocalNews, the constructor keeps only its date and mp_list
 * arguments.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.common.androidlib.common.adapter.TypeModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicLocalNewsMap extends TypeModel implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String date;
	private List<PublicLocalNews> mp_list;

	public PublicLocalNewsMap(ArrayList<PublicLocalNews> result_data,String date,List<PublicLocalNews> mp_list ){
		this.date =  date;
		this.mp_list = mp_list;
	}
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}


	public List<PublicLocalNews> getMp_list() {
		return mp_list;
	}

	public void setMp_list(List<PublicLocalNews> mp_list) {
		this.mp_list = mp_list;
	}
	
	
}
