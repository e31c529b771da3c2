/*
 * Wraps the list of search groups. It is null until setKeywors_list runs, and name-based mapping
 * expects the key spelled keywors_list.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResult implements Serializable{

	private static final long serialVersionUID = 1152699388930447505L;

public  ArrayList<SearchModel> getKeywors_list() {
		return keywors_list;
	}

	public void setKeywors_list(ArrayList<SearchModel> keywors_list) {
		this.keywors_list = keywors_list;
	}

	private  ArrayList<SearchModel>  keywors_list;

}
